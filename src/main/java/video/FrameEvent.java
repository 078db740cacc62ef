package video;

/** An event about one frame, handed to a recording's frame consumer. */
public class FrameEvent {
}
