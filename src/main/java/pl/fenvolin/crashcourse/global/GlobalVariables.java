package pl.fenvolin.crashcourse.global;

import android.content.Context;

import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.logic.GameParams;

public class GlobalVariables {
	public static final int MAJOR_VERSION = 0;
	public static final int MINOR_VERSION = 602;  
	public static final int GAME_VERSION = 1;//1 - main game
	public static final int PROTOCOL_VERSION_SUPPORTED = 602; //BASED ON MINOR!
	/**
	 * Not final: level thresholds are recomputed from it on every call.
	 */
	public static int EXP_BASE_VALUE = 2500; //Constant value used in experience function. Can be used in order to tweak game difficulty.
	public static final int MAX_PLAYER_LEVEL = 15;
	public static final int MAX_RANKING_ENTRIES = 100; //recieve X best scores from server
	public static final boolean DRAW_DEBUG = false;
	
	public static boolean SUPPORTSES2 = true; 
	
    //Game constants
	public static final float XP_BAR_FILL_SPEED = 3.0f;
	public static final int MAP_WIDTH = 800;
	public static final int MAP_HEIGHT = 480;
	public static final float BALL_RADIUS = 25.0f;
	public static final int POSITION_GENERATION_TIMEOUT = 3000;
	public static final float OBJECTS_FRICTION = 0.0f;
	public static final int MINIMUM_SCORE_TO_LAUNCH_CONFETTI = 1000;
	
	//balans gry
	public static final float MAX_PLAYER_ENERGY = 500;
	public static final float ENERGY_REGEN = 200;
	public static final float BASE_SCORE_GAIN = 30;
	public static final float TURTLES_INITIAL_VELOCITY = 5;
	public static final float TURTLES_MAX_VELOCITY = 1000;
	public static final float TURTLES_VELOCITY_TIME_CHANGE = 10;
	public static final float MAX_BALL_INITIAL_VELOCITY = 250;
	public static final float MIN_BALL_INITIAL_VELOCITY = 50;
	public static final int DIFFICULTY_EASY = 3;
	public static final int DIFFICULTY_MEDIUM = 5;
	public static final int DIFFICULTY_HARD = 7;
	public static final float DIRECTION_ARROWS_LENGTH = 100.0f;
	public static final float MINIMUM_SHOT_STRENGTH = 70.0f;
	public static final float PIZZA_SPAWN_CHANCE_AFTER_COOLDOWN_PER_FRAME = 1.0f; //chance to spawn pizza after cooldown
	public static final float PIZZA_MINIMAL_PLAYING_TO_SPAWN_SECONDS = 3.0f; //pizza can spawn after game has started at least this long
	public static final float PIZZA_COOLDOWN_FROM_EATING_TO_NEXT_SPAWN_SECONDS = 5.0f; //pizza can spawn after last eaten has been this many seconds ago
	public static final float PIZZA_SCORE_AWARD_PERCENTAGE_OF_SCORE = 0.1f; //10% of score comes from pizza
	public static final float PIZZA_SCORE_INCREASE_PER_LEVEL = 0.1f; //10% of score increases per level gained in player profile
	public static final int PIZZA_MINIMUM_DISTANCE_TO_PLAYER = 100;
	public static final float WAVE_ENERGY_COST = 300;
	public static final float WAVE_FORCE = 30000;
	public static final float WAVE_SPEED = 500;
	public static final float MAX_GYROSCOPE_VELOCITY = 1000;
	public static final int DEFAULT_GYROSCOPE_STRENGTH = 8;
	public static final float RETRY_BUTTON_FINISH_ANIMATION_DURATION = 0.6F;
	public static final float RETRY_BUTTON_SIZE = 80.0f;
	
/**
 * Highest level whose total threshold is at most experience. With base 2500: level 2 needs 5000,
 * level 3 needs 20000, so 6000 exp is level 2. Negative experience gives 0; reaching every
 * threshold gives 15.
 */
public static int GetLevelFromExperience(int experience) {	
		
		int actualCurrentLevel = MAX_PLAYER_LEVEL;
		for(int i=1; i<=MAX_PLAYER_LEVEL; i++) {
			
			int currentExpCheck = GetExperienceRequiredForLevel(i);
			
			//We already ranged exp, so we know which level we have (check from 1 to x, find the one smaller)
			if(experience < currentExpCheck) {
				actualCurrentLevel = i - 1;
				break;
			}
		}
		
		return actualCurrentLevel;
	}
	
	//exp required for actual level
	private static int GetExperienceForLevel(int level) {	
		
		// base * (level^2 - level): 0 for level 1, 5000 for level 2, 15000 for level 3 at base
		// 2500.
		return (GlobalVariables.EXP_BASE_VALUE * level * level) - (GlobalVariables.EXP_BASE_VALUE  * level);
	}
	
	//total exp required for this level
	public static int GetExperienceRequiredForLevel(int level) {	
		
		// Running sum from level 1; level 0 or below gives 0. Level 15 totals 2,800,000 at base
		// 2500.
		int totalExperience = 0;
		for(int i=1; i<=level; i++) {
			totalExperience += GetExperienceForLevel(i);
		}
		
		return totalExperience;
	}
	
	/**
	 * Any level outside 1 to 14 falls through to the last title.
	 */
	public static String GetTitleBasedOnLevel(int level) {
		
		if( level == 1) 
			return "Adept";
		else if( level == 2) 
			return "Newcomer";
		else if( level == 3) 
			return "Rookie";
		else if( level == 4) 
			return "Novice";
		else if( level == 5) 
			return "Trainee";
		else if( level == 6) 
			return "Apprentice";
		else if( level == 7) 
			return "Journeyman";
		else if( level == 8) 
			return "Professional";
		else if( level == 9) 
			return "Expert";
		else if( level == 10) 
			return "Artisan";
		else if( level == 11) 
			return "Chef";
		else if( level == 12) 
			return "Grand Chef";
		else if( level == 13) 
			return "Master";
		else if( level == 14) 
			return "Grand Master";
		else
			return "Illustrious";
	}
	
	//Converts DIFFICULTY_ constants to strings
	public static String ReverseResolveDifficulty(int diff) {
		
		if( diff == DIFFICULTY_EASY)
			return "Easy";
		else if( diff == DIFFICULTY_MEDIUM)
			return "Medium";
		else if( diff == DIFFICULTY_HARD)
			return "Hard";
			
		
		return "Undefined difficulty";
	}
	
	//not very useful, but it serves to quick-resolve about what we're talking about (see words instead of numbers)
		public static String ReverseResolveGameMode(int mode) {
			
			if( mode == GameParams.GAMEMODE_GYRO)
				return "Gyro";
			else if( mode == GameParams.GAMEMODE_WAVES)
				return "Waves";
				
			
			return "Custom mode";
		}
		
	//Minimal score, 500 per level of the stored player experience
		public static int GetMinScore(Context ctx) {
			
			// Unset experience reads as -1, which gives level 0 and a minimum of 0. Example: 20000
			// exp is level 3, so 1500.
			int exp = LocalStorage.GetInt(ctx, "PLAYER_EXPERIENCE");
			int actualLevel = GetLevelFromExperience(exp);
			return actualLevel*500;
			
		}

}
