/*
 * Empty marker interface for the achievements client; it declares no methods.
 */
package app.games;

public interface AchievementsClient {
}
