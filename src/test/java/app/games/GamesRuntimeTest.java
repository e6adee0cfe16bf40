package app.games;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Runs outside Robolectric, in a class loader where Initializer.initialize has not run.
 */
public class GamesRuntimeTest {
  @Test
  public void clientFactoryRefusesBeforeInitialize() {
    assertThrows(IllegalStateException.class, () -> GamesClients.getSnapshotsClient(null));
  }
}
