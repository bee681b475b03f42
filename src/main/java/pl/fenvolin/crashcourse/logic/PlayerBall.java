package pl.fenvolin.crashcourse.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.MyVector2;
import pl.fenvolin.crashcourse.scenes.MainScene;

/**
 * The ball the player controls, with an energy bar for extra moves.
 */
public class PlayerBall extends Ball
{
	/**
	 * Fixture for a player ball object in Box2D.
	 */
	public static final FixtureDef PLAYERBALL_FIXTURE = PhysicsFactory.createFixtureDef(1.0f, 1.0f,
			0f);
	
	/**
	 * Player ball's actual energy.
	 */
	public float ActualEnergy;
	
	public static final String BODY_IDENTIFIER = "PLAYERBALL";

	public PlayerBall(MainScene inParentScene, Sprite inBallSprite, MyVector2 inBallPosition, MyVector2 inVelocity,
			float inAngle, float inAngularSpeed, float inRadius, Line inVelocityLine,
			Sprite velocityArrowTip)
	{		
		// The base constructor skips body creation for this type, so the body is built here.
		super(inParentScene, inBallSprite, inBallPosition, inVelocity, inAngle, inAngularSpeed, inRadius, inVelocityLine, velocityArrowTip);
		
		VelocityArrowTip.setVisible(false);
		VelocityLine.setVisible(false);
	
		// max energy
		ActualEnergy = GlobalVariables.MAX_PLAYER_ENERGY;

		// No linear velocity is set, so the ball starts at rest.
		Body = PhysicsFactory.createCircleBody(inParentScene.Physics, BallSprite.getX(),
				BallSprite.getY() - 3, inRadius, BodyDef.BodyType.DynamicBody, PLAYERBALL_FIXTURE);
		Body.setUserData(BODY_IDENTIFIER);
		Body.setBullet(true);
		Body.setTransform(Body.getPosition(), MyVector2.ToRadians(-1 * inAngle));
		Body.setAngularVelocity(inAngularSpeed);
		
		PhysicsConnector physicsConnector = new PhysicsConnector(BallSprite, Body, true,
				true);
		inParentScene.Physics.registerPhysicsConnector(physicsConnector);
	}
	
	public void Update(float pSecondsElapsed)
	{
		// Energy regenerates at 200 per second up to a cap of 500; from empty it refills in 2.5 s.
		if (ActualEnergy < GlobalVariables.MAX_PLAYER_ENERGY) {
			ActualEnergy += GlobalVariables.ENERGY_REGEN * pSecondsElapsed;
			if (ActualEnergy > GlobalVariables.MAX_PLAYER_ENERGY) {
				ActualEnergy = GlobalVariables.MAX_PLAYER_ENERGY;
			}
		}
		
		// Limits the speed to 1000 m/s (32000 px/s) while keeping the direction.
		if (Body.getLinearVelocity().len() > 1000f) {
			float MAX_VELOCITY = 1000f;
			Vector2 newVelocity = Body.getLinearVelocity().nor().mul(MAX_VELOCITY);
			Body.setLinearVelocity(newVelocity);
		} 
	}
	
	/**
	 * Consumes energy from the bar - e.g. for bonus player's move.
	 * @param consumedEnergy Amount of consumte energy.
	 */
	public void ConsumeEnergy(float consumedEnergy) {
		// The bar never goes below 0; a negative amount raises energy without applying the 500
		// cap.
		ActualEnergy -= consumedEnergy;
		
		if (ActualEnergy < 0f) {
			ActualEnergy = 0f;
		}
	}
	
	/**
	 * Change direction of existing movement (keeping its speed)
	 */
	public void ChangeDirection(Vector2 newDirection) {
		// Keeps the current speed and swaps the direction. newDirection is normalized in place, and
		// a zero direction stops the ball.
		float speed = Body.getLinearVelocity().len();
		Vector2 newVelocity = newDirection.nor().mul(speed);
		Body.setLinearVelocity(newVelocity);
	}
	
	
}
