package pl.fenvolin.crashcourse.online.dto;

/**
 * Class containing AdController parameters. 
 *
 */
public class AdParams extends DTOEnvelope
{	
	/**
	 * Field names must match the JSON keys exactly, because Jackson binds public fields by name.
	 */
	public int AD_EVERY_X_GAMES  ;
	public int  FIRST_ADD_AFTER_X_GAMES;		
}
