package pl.fenvolin.crashcourse.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.util.adt.color.Color;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.MyVector2;
import pl.fenvolin.crashcourse.scenes.MainScene;

/**
 * 
 * Game objects representating balls.
 *
 */
public class Ball
{
	/**
	 * Ball body in Box2D.
	 */
	public Body Body;
	/**
	 * Fixture for a ball object in Box2D.
	 */
	public static final FixtureDef BALL_FIXTURE = PhysicsFactory.createFixtureDef(1.0f, 1.0f, 0f);

	/**
	 * Ball sprite.
	 */
	public Sprite BallSprite;
	
	/**
	 * Velocity vector line - only visible when aiming.
	 */
	public Line VelocityLine;
	
	/**
	 * Velocity vector arrow tip.
	 */
	public Sprite VelocityArrowTip;

	/**
	 * Ball radius.
	 */
	public float Radius;
	
	/**
	 * Parent scene.
	 */
	private MainScene parentScene;
	
	/**
	 * Identifier set in body's user data to recognize them in collision checking.
	 */
	public static final String BODY_IDENTIFIER = "REGULAR_BALL";

	/**
	 * Creates a new ball.
	 * @param inBallSprite Ball sprite.
	 * @param inBallPosition Position of the ball.
	 * @param inVelocity Velocity vector.
	 * @param inAngle Starting angle.
	 * @param inAngularSpeed Angular speed.
	 * @param inRadius Ball radius.
	 */
	public Ball(MainScene inParentScene, Sprite inBallSprite, MyVector2 inBallPosition, MyVector2 inVelocity, float inAngle, float inAngularSpeed, float inRadius, Line inVelocityLine, Sprite velocityArrowTip)
	{
		parentScene = inParentScene;
		BallSprite = inBallSprite;
		VelocityLine = inVelocityLine;
		VelocityArrowTip = velocityArrowTip;
		
		// deal with the sprite:
		BallSprite.setSize((32 / 2) + inRadius * 2, (32 / 2) + inRadius * 2);
		BallSprite.setPosition(inBallPosition.X, inBallPosition.Y);
		BallSprite.setRotationCenter(0.5f, 0.465f);
		BallSprite.setRotation(inAngle);

		// now deal with Box2D object:
		Radius = inRadius;

		// Normalizing then scaling gives a 100 px aim line whatever the speed; a zero velocity
		// normalizes to zero, so the line collapses to a point.
		Vector2 velocityLineDirection = new Vector2(inVelocity.X, inVelocity.Y).nor().mul(GlobalVariables.DIRECTION_ARROWS_LENGTH);
		VelocityLine.setPosition(inBallPosition.X, inBallPosition.Y, inBallPosition.X+velocityLineDirection.x, inBallPosition.Y+velocityLineDirection.y);
		VelocityLine.setLineWidth(4);
		VelocityLine.setColor(Color.BLACK);
		
		VelocityArrowTip.setSize(40,40);
		// The arrow tip sits at the far end of the aim line.
		VelocityArrowTip.setPosition(inBallPosition.X+velocityLineDirection.x, inBallPosition.Y+velocityLineDirection.y);
		VelocityArrowTip.setRotationCenter(0.5f, 0.5f);
		VelocityArrowTip.setRotation(90f+-1*(float)MyVector2.GetAngle(new MyVector2(velocityLineDirection.x,velocityLineDirection.y)));

		
		// PlayerBall and GoldenBall create their own bodies after this constructor returns, so the
		// base constructor skips body creation for them; otherwise each would get two bodies.
		if (this instanceof PlayerBall || this instanceof GoldenBall) {
			
		} else {
			// The body is placed 3 px above the sprite's y position.
			Body = PhysicsFactory.createCircleBody(parentScene.Physics, BallSprite.getX(), BallSprite.getY()-3, inRadius, BodyDef.BodyType.DynamicBody, BALL_FIXTURE);
			// Box2D takes radians, and the sign is flipped relative to the sprite rotation.
			Body.setTransform(Body.getPosition(), MyVector2.ToRadians(-1*inAngle));
			Body.setAngularVelocity(inAngularSpeed);

			// 32 => METER to PIXELS
			Vector2 newVelocity = new Vector2(inVelocity.X / 32f, inVelocity.Y / 32f);
			Body.setLinearVelocity(newVelocity);
			Body.setBullet(true);

			// The connector copies body position and rotation back onto the sprite on every
			// physics step.
			parentScene.Physics.registerPhysicsConnector(new PhysicsConnector(BallSprite, Body, true, true));			

			// Collision handling tells ball kinds apart by this tag; subclasses set their own.
			Body.setUserData(BODY_IDENTIFIER);
		}		
	}

	/**
	 * Checks whether the ball is on a map or not.
	 * @return Whether the ball is on a map.
	 */
	public Boolean IsOnMap()
	{
		// The map is 0..800 by 0..480 px, and a position exactly on an edge still counts as on the
		// map.
		if (BallSprite.getX() > GlobalVariables.MAP_WIDTH)
		{
			return false;
		}
		else if (BallSprite.getX() < 0)
		{
			return false;
		}
		else if (BallSprite.getY() < 0)
		{
			return false;
		}
		else if (BallSprite.getY() > GlobalVariables.MAP_HEIGHT)
		{
			return false;
		}
		return true;
	}

	/**
	 * Increases player's ball velocity.
	 * @param inPixelsPerSecond Pixels per second (velocity).
	 */
	public void IncreaseVelocity(float inPixelsPerSecond)
	{
		// The length is read first because nor() normalizes the vector in place. Adds speed along
		// the current direction, e.g. 2 m/s plus 64 px/s gives 4 m/s; a ball at rest stays at
		// rest.
		float velocityLength = Body.getLinearVelocity().len();
		Vector2 newVelocity = Body.getLinearVelocity().nor().mul((inPixelsPerSecond / 32f) + velocityLength);
		Body.setLinearVelocity(newVelocity);
	}

	/**
	 * Recalculates velocity line.
	 */
	public void CalculatePosition(float pSecondsElapsed) {
		// Converts metres to pixels (x32). The line's end shows one second of travel, so a longer
		// line means a faster ball.
		float x = Body.getPosition().x * 32;
		float y = Body.getPosition().y * 32;

		VelocityLine.setPosition(x, y,
				Body.getLinearVelocity().x * 32  + x,
				Body.getLinearVelocity().y * 32  + y);

	}

	/**
	 * Sets new position for a ball.
	 * @param inX New X position.
	 * @param inY New Y position.
	 */
	public void SetPosition(float inX, float inY) {
		// Converts pixels to metres and resets the rotation to 0.
		Body.setTransform(inX / 32f, inY / 32f, 0f);

	}	
}
