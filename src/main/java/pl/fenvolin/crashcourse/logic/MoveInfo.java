package pl.fenvolin.crashcourse.logic;

import pl.fenvolin.crashcourse.helpers.MyVector2;

/**
 * Miscellaneous information about movement - for example used in challenges. 
 *
 */
public class MoveInfo
{
	/**
	 * Angle
	 */
	public float Angle;
	
	/**
	 * Magnitude
	 */
	public float Magnitude;
	
	/**
	 * Vector
	 */
	public MyVector2 Vector;
}
