package pl.fenvolin.crashcourse.controls;

import android.graphics.Typeface;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.util.adt.color.Color;

import pl.fenvolin.crashcourse.activities.Game;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.MyVector2;
import pl.fenvolin.crashcourse.logic.MoveInfo;
import pl.fenvolin.crashcourse.scenes.MainScene;

/**
 * Aiming control. It tracks a vector from the ball centre to the touch point and draws a line, a
 * handle and power/angle text for it.
 */
public class Grabber {

	//Entity attached to main game scene
	MainScene parentAttached;
	
	//Line that is a tail left by the mouse
	Line visualIndicatorLine;
	
	//Sprite used as a mouse handle
	Sprite visualIndicatorHandle;
	
	//Text that describes vector size and angle
	Text grabText;
	
	//Start point, where ball center is
	MyVector2 startPoint;
	
	//End point, where mouse is pointing
	MyVector2 endPoint;
	
	//Are we in the middle of grab operation
	Boolean isGrabInProgress = false;
	
	private Font font;
	
	/**
	 * SetVisualIndicatorHandle must be called before HideGfx, ShowGfx, ProcessTouch or
	 * RestoreMove, since it creates grabText and attaches the graphics.
	 */
	public Grabber (MainScene targetScene){
		
		visualIndicatorLine = new Line(0f, 0f, 0f, 0f, 4f, Game.GetInstance().getVertexBufferObjectManager());
		
		parentAttached = targetScene;
	}
	public void SetVisualIndicatorHandle(Sprite visualIndicatorHandle){
		
		font = FontFactory.create(Game.GetInstance().getFontManager(), Game.GetInstance().getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.ITALIC), 20);
		font.load();
		
		// The initial string fixes how many characters this Text can hold later. It must be at
		// least as long as any label set below.
		grabText = new Text(60, 30, font, "Power: 000 \n Direction: 180°", Game.GetInstance().getVertexBufferObjectManager());
		
		this.visualIndicatorHandle = visualIndicatorHandle;
		parentAttached.attachChild(this.visualIndicatorHandle);
		parentAttached.attachChild(visualIndicatorLine);
		parentAttached.attachChild(grabText);
		this.visualIndicatorLine.setZIndex(7);
		this.visualIndicatorHandle.setZIndex(7);
		this.visualIndicatorHandle.setVisible(false);
		this.visualIndicatorLine.setVisible(false);
		// Needed after setZIndex, otherwise the new z-order is not applied.
		this.parentAttached.sortChildren();
		this.grabText.setVisible(false);
	}
	
	public void HideGfx()
	{
		this.visualIndicatorHandle.setVisible(false);
		this.visualIndicatorLine.setVisible(false);
		this.grabText.setVisible(false);
	}
	
	public void ShowGfx()
	{
		this.visualIndicatorHandle.setVisible(true);
		this.visualIndicatorLine.setVisible(true);
		this.grabText.setVisible(true);
	}
	
	/**
	 * Process touch event
	 * @param e - touch event
	 */
	public Boolean ProcessTouch(TouchEvent e){
		
		//Ignore touches on the ball while the stick is pulled and ready
		if (Math.abs(e.getX() - this.parentAttached.PlayerBall.BallSprite.getX())  < 45 && Math.abs(e.getY() - this.parentAttached.PlayerBall.BallSprite.getY())  < 45 && IsReady())
				return false;
		
		// Touches within 45 px of the ball on both axes while ready were already dropped above, so
		// tapping the ball keeps the aim.
		if (e.isActionDown())
		{
			//It is touch start, save the start point
			this.isGrabInProgress = true;
			// The vector always starts at the ball centre, not where the finger went down.
			this.startPoint = new MyVector2(this.parentAttached.PlayerBall.BallSprite.getX(), this.parentAttached.PlayerBall.BallSprite.getY());
			
			//And adjust visual feedback
			this.visualIndicatorLine.setColor(Color.BLACK);
			grabText.setVisible(true);
			visualIndicatorHandle.setVisible(true);
			visualIndicatorLine.setVisible(true);
		}
		else
			if (e.isActionUp())
			{
				// An up with no matching down is ignored.
				if (!isGrabInProgress)
					return false;
				
				this.endPoint = new MyVector2(e.getX(), e.getY());
				this.visualIndicatorLine.setColor(Color.BLACK);
				this.isGrabInProgress = false;
			}
			
		//Touch mode reset, don't draw anything - there's no vector to work with 
		if (this.startPoint == null)
			return false;
		
		
		// Move and up events both update the end point, so after release the line stays at the
		// release position.
		this.endPoint = new MyVector2(e.getX(), e.getY());
		MoveInfo mi = this.GetMoveInfo();
		
		this.visualIndicatorLine.setPosition(startPoint.X, startPoint.Y, endPoint.X, endPoint.Y);
		this.visualIndicatorHandle.setPosition(endPoint.X, endPoint.Y);
		this.visualIndicatorHandle.setRotation((float)(180.0 - mi.Vector.GetAngle()));
		
		
		// The label goes 70 px on the side of the ball opposite the vector's Y direction, so it
		// does not cover the line.
		if (mi.Vector.Y < 0f)
			grabText.setPosition(this.parentAttached.PlayerBall.BallSprite.getX(), this.parentAttached.PlayerBall.BallSprite.getY() + 70);
		else
			grabText.setPosition(this.parentAttached.PlayerBall.BallSprite.getX(), this.parentAttached.PlayerBall.BallSprite.getY() - 70);
		
		
		// Values are truncated, so a magnitude of 123.9 shows as 123.
		grabText.setText("Power: " + String.format("%d", (int)mi.Magnitude) + "\n" + "Angle " + String.format("%d", (int)mi.Angle) + "°");
		
		// True while a drag is in progress, false once the finger is lifted.
		return this.isGrabInProgress;
	}
	
	/**
	 * Restore previously made move info
	 */
	public void RestoreMove(MoveInfo mi)
	{
		// Rebuilds the drawing from a saved vector relative to the current ball position. A ball
		// at (100,200) with vector (30,-40) puts the handle at (130,160).
		this.startPoint = new MyVector2(this.parentAttached.PlayerBall.BallSprite.getX(), this.parentAttached.PlayerBall.BallSprite.getY());
		this.visualIndicatorLine.setColor(Color.BLACK);
		grabText.setVisible(true);
		visualIndicatorHandle.setVisible(true);
		visualIndicatorLine.setVisible(true);

		
		this.endPoint = new MyVector2(mi.Vector.X + this.parentAttached.PlayerBall.BallSprite.getX(), mi.Vector.Y + this.parentAttached.PlayerBall.BallSprite.getY());
		
		this.visualIndicatorLine.setPosition(startPoint.X, startPoint.Y, endPoint.X, endPoint.Y);
		this.visualIndicatorHandle.setPosition(endPoint.X, endPoint.Y);
		this.visualIndicatorHandle.setRotation((float)(180.0 - mi.Vector.GetAngle()));
		
		
		if (mi.Vector.Y < 0f)
			grabText.setPosition(this.parentAttached.PlayerBall.BallSprite.getX(), this.parentAttached.PlayerBall.BallSprite.getY() + 70);
		else
			grabText.setPosition(this.parentAttached.PlayerBall.BallSprite.getX(), this.parentAttached.PlayerBall.BallSprite.getY() - 70);
		
		
		grabText.setText("Power: " + String.format("%d", (int)mi.Magnitude) + "\n" + "Angle " + String.format("%d", (int)mi.Angle) + "°");
	}
	
	/**
	 * Return information about last move - magnitude, vector and angle
	 */
	public MoveInfo GetMoveInfo(){
		
		MoveInfo mi = new MoveInfo();
		
		// Before any touch there is no vector, so a zero move is returned.
		if (this.startPoint == null)
		{
			mi.Angle = 0f;
			mi.Magnitude = 0f;
			mi.Vector = new MyVector2(0f, 0f);
			return mi;
		}
		
		//Calculate X and Y offset values
		float deltaX = this.endPoint.X - this.startPoint.X;
		float deltaY = this.endPoint.Y - this.startPoint.Y;
		
		//Calculate a vector of the move
		MyVector2 vec = new MyVector2(deltaX, deltaY);
		
		//Get it's length and angle value
		float magnitude = (float)vec.GetLength();
		float angleInDegrees = (float)vec.GetAngle();
		
		mi.Angle = angleInDegrees;
		mi.Magnitude = magnitude;
		mi.Vector = vec;
		
		return mi;
	}
	
	/**
	 * Return true if the stick is pulled and ready to use 
	 */
	public boolean IsReady(){
		
		// Pulls of 70 px or less never count as ready.
		return (this.endPoint != null && this.GetMoveInfo().Vector.GetLength() > GlobalVariables.MINIMUM_SHOT_STRENGTH);
	
	}
}
