/** Interface which must be implemented by all objects owning the game model */
public interface GameShell {
	/** Called when the game is terminated */
	public void quitGame();

	/** Gets the application name */
	public String getAppName();

	/** Gets the application version number */
	public String getVersion();

	/** Gets the localized application name */
	public String getLocalizedName();
	}
