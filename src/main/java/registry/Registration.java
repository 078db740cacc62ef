package registry;

/** A registration that can be removed. */
public class Registration extends RegistrationBase {
}
