package pl.fenvolin.crashcourse.logic;

import java.util.Random;

/**
 * Bundles the settings passed in when a game starts.
 */
public class GameParams
{
	/**
	 * Valid values for GameMode.
	 */
	public static final int GAMEMODE_GYRO = 1;
	public static final int GAMEMODE_WAVES = 2;

	/**
	 * Amount of balls on the table.
	 */
	public int BallsAmount;
	
	/**
	 * Game mode - 1 = gryo; 2 = waves
	 */
	public int GameMode;
	
	/**
	 * Game seed
	 */
	public long Seed;
	
	/**
	 * Score to beat
	 */
	public int HighScore;
	
	/**
	 * High score player name.
	 */
	public String HighScorePlayerName;
	
	/**
	 * Challenge GUID
	 */
	public String ChallengeGuid;
	
	/**
	 * Whether or not global scores etc. will be affected.
	 */
	public boolean IsPrivate = false;
	
	/**
	 * Score of the last round.
	 */
	public int Score;
	
	/**
	 * Challenge move info
	 */
	public MoveInfo MoveInfo;
	
	/**
	 * Instance used for passing game parameters.
	 * @param inBallsAmount Ball amount.
	 * @param inGameMode Game mode.
	 */
	public GameParams(int inBallsAmount, int inGameMode)
	{
		BallsAmount = inBallsAmount;
		GameMode = inGameMode;		
		
		// Each new game gets a fresh random seed.
		Random random = new Random();
		Seed = random.nextLong();
	}
	
	/**
	 * Instance used for passing game parameters.
	 * @param inBallsAmount Ball amount.
	 * @param inGameMode Game mode.
	 * @param inSeed Seed for RNG.
	 * @param inHighScore High score challenge to beat.
	 */
	public GameParams(int inBallsAmount, int inGameMode, long inSeed, int inHighScore, String inHighScorePlayerName, String inChallengeGuid, 
			MoveInfo initialMoveInfo)
	{
		// A challenge supplies its own seed, score to beat and move; IsPrivate stays false.
		BallsAmount = inBallsAmount;
		GameMode = inGameMode;
		Seed = inSeed;
		HighScore = inHighScore;
		HighScorePlayerName = inHighScorePlayerName;
		ChallengeGuid = inChallengeGuid;		
		MoveInfo = initialMoveInfo;
	}
}
