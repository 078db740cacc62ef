/*
 * Resolution outcome that names the use case no feature group covers.
 */
package results;

import app.camera.UseCase;

/** A use case that has no feature group. */
public final class UnsupportedUseCase {
    public final UseCase useCase;

    public UnsupportedUseCase(UseCase useCase) {
        this.useCase = useCase;
    }
}
