/*
 * Checks rules computed apart from any screen: experience levels and titles, the minimum score,
 * spread-out random positions, vector math and UTC-to-local time. It also checks how a REST reply
 * body plus a transport status becomes an AsyncRESTResponse with a status, a type and a decoded
 * payload. envelope builds the JSON wrapper of a reply from a status index, a required protocol
 * number, an inner message and its type name.
 */
package pl.fenvolin.crashcourse.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse.StatusCode.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.fenvolin.crashcourse.AppTest;
import pl.fenvolin.crashcourse.exceptions.NoSpaceForBallException;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.helpers.MyVector2;
import pl.fenvolin.crashcourse.helpers.RandomPositionGenerator;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse.RestResponseType;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse.StatusCode;
import pl.fenvolin.crashcourse.online.helpers.RestHelper.TransportStatus;
import pl.fenvolin.crashcourse.online.helpers.TimeHelper;

public class RulesTest extends AppTest {

	@Test
	public void levelsExperienceThresholdsAndTitles() {
		// Pairs of experience and expected level at the edges. Below zero still counts as level 1,
		// each threshold starts the next level, and anything from 2800000 up stays at 15.
		int[][] levels = { { -1, 0 }, { 0, 1 }, { 4999, 1 }, { 5000, 2 }, { 19999, 2 }, { 20000, 3 }, { 2799999, 14 },
				{ 2800000, 15 }, { Integer.MAX_VALUE, 15 } };
		for (int[] l : levels)
			assertEquals("experience " + l[0], l[1], GlobalVariables.GetLevelFromExperience(l[0]));
		assertEquals(0, GlobalVariables.GetExperienceRequiredForLevel(1));
		assertEquals(20000, GlobalVariables.GetExperienceRequiredForLevel(3));
		assertEquals(2800000, GlobalVariables.GetExperienceRequiredForLevel(15));
		assertEquals("Adept", GlobalVariables.GetTitleBasedOnLevel(1));
		assertEquals("Newcomer", GlobalVariables.GetTitleBasedOnLevel(2));
		assertEquals("Grand Master", GlobalVariables.GetTitleBasedOnLevel(14));
		assertEquals("Illustrious", GlobalVariables.GetTitleBasedOnLevel(15));
		Context ctx = RuntimeEnvironment.getApplication();
		// With no stored experience the minimum is 0. At 20000 experience (level 3) it becomes
		// 1500.
		assertEquals(0, GlobalVariables.GetMinScore(ctx));
		LocalStorage.PutInt(ctx, "PLAYER_EXPERIENCE", 20000);
		assertEquals(1500, GlobalVariables.GetMinScore(ctx));
	}

	@Test
	public void positionsStayInTheirRangeApartUntilNoSpaceIsLeft() {
		// A fixed seed makes the run repeatable. All bounds below are whole 52 px cells: 208 to
		// 624 is cells 4 to 12 across and 156 to 364 is cells 3 to 7 down. 52 to 728 and 52 to 416
		// keep one cell clear of every edge.
		RandomPositionGenerator gen = new RandomPositionGenerator(800, 480, 25, new Random(3));
		assertEquals(52, gen.CellSize);
		List<MyVector2> all = new ArrayList<>();
		// First fills the ranged area until it runs out, then the whole map. Each stage must end
		// with NoSpaceForBallException, and its message must name that stage, "range" or "map".
		for (String end : new String[] { "range", "map" }) {
			try {
				while (true) {
					boolean ranged = end.equals("range");
					MyVector2 p = ranged ? gen.GenerateNextRandomPosition(2, 7, 3, 12) : gen.GenerateNextRandomPosition();
					assertTrue(!ranged || p.X >= 208 && p.X <= 624 && p.Y >= 156 && p.Y <= 364);
					assertTrue(p.X >= 52 && p.X <= 728 && p.Y >= 52 && p.Y <= 416);
					// Each new point keeps at least one cell size from every earlier point,
					// including points from the earlier stage.
					for (MyVector2 q : all)
						assertTrue(MyVector2.Distance(p, q) >= 52);
					all.add(p);
				}
			} catch (NoSpaceForBallException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(end));
			}
		}
		assertTrue(all.size() >= 11);
	}

	@Test
	public void vectorAnglesAndLengths() {
		// Rows are x, y and the expected angle in degrees. Direction (1, 0) gives 360, not 0, and
		// (0, 1) gives 90.
		float[][] angles = { { 0, 1, 90 }, { -1, 0, 180 }, { 0, -1, 270 }, { 1, 0, 360 }, { 1, 1, 45 } };
		for (float[] a : angles)
			assertEquals(a[2], MyVector2.GetAngle(new MyVector2(a[0], a[1])), 1e-9);
		assertEquals(Math.PI, MyVector2.ToRadians(180), 1e-6);
		assertEquals(5, new MyVector2(3, 4).GetLength(), 1e-9);
		MyVector2 n = MyVector2.Normalize(new MyVector2(3, 4));
		assertEquals(0.6f, n.X, 1e-6);
		assertEquals(0.8f, n.Y, 1e-6);
		// The component of (1, 1) along the unit x axis is 1.
		assertEquals(1, MyVector2.Component(new MyVector2(1, 1), new MyVector2(1, 0)), 1e-6);
	}

	@Test
	public void utcDateTurnsToThePhonesZone() {
		// The default zone is JVM-wide state, so it is restored in finally for the tests that run
		// after this one.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
		try {
			// Epoch zero in UTC is 01:00 in Warsaw, which is UTC+1 in winter, so the local date
			// lies 3600000 ms later.
			assertEquals(3600000, TimeHelper.ConvertUtcDateToLocal(new Date(0)).getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static String envelope(int status, int protocol, String type, String inner) {
		return "{\"StatusCode\":" + status + ",\"ProtocolRequired\":" + protocol + ",\"InnerMessage\":" + inner
				+ ",\"InnerMessageType\":\"" + type + "\"}";
	}

	@Test
	public void restResponsesMapStatusAndType() {
		// Every transport failure maps to TURTLENET_UNAVAILABLE, whatever the body holds.
		for (TransportStatus t : new TransportStatus[] { TransportStatus.CLIENT_ERROR, TransportStatus.SERVER_ERROR, TransportStatus.TIMEOUT })
			assertEquals(TURTLENET_UNAVAILABLE, new AsyncRESTResponse("Challenge", "ERROR", t).ResponseStatus);
		AsyncRESTResponse r = new AsyncRESTResponse("Ping", "", TransportStatus.SUCCESS);
		assertTrue(r.IsOk());
		assertEquals(RestResponseType.PingResponse, r.ResponseType);
		StatusCode[] codes = { OK, INVALID_REQUEST, CANT_CONNECT_TO_FACEBOOK, NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT,
				FACEBOOK_SESSION_EXPIRED, NO_GAMES, USERNAME_TAKEN, UNRECOGNIZED };
		// Status index c maps to the c-th StatusCode in this order. Only OK (0) and USERNAME_TAKEN
		// (6) count as IsOk for a Challenge reply.
		for (int c = 0; c < codes.length; c++) {
			r = new AsyncRESTResponse("Challenge", envelope(c, 602, "GameData", "{\"Seed\":7}"), TransportStatus.SUCCESS);
			assertEquals(codes[c], r.ResponseStatus);
			assertEquals(c == 0 || c == 6, r.IsOk());
		}
		r = new AsyncRESTResponse("Challenge", envelope(0, 602, "GameData", "{\"Seed\":7}"), TransportStatus.SUCCESS);
		assertEquals(RestResponseType.Challenge, r.ResponseType);
		assertEquals(7, ((GameData) r.DecodedResponse).Seed);
		// A reply requiring protocol 603 yields PROTOCOL_TOO_OLD, while 602 is accepted.
		assertEquals(PROTOCOL_TOO_OLD, new AsyncRESTResponse("Challenge", envelope(0, 603, "GameData", "{}"), TransportStatus.SUCCESS).ResponseStatus);
		assertEquals(UNRECOGNIZED, new AsyncRESTResponse("Challenge", "<html>", TransportStatus.SUCCESS).ResponseStatus);
		// An unknown inner type name also gives UNRECOGNIZED and leaves ResponseType null.
		r = new AsyncRESTResponse("Account", envelope(0, 602, "Nothing", "{}"), TransportStatus.SUCCESS);
		assertEquals(UNRECOGNIZED, r.ResponseStatus);
		assertNull(r.ResponseType);
		// Rows are request path, inner type name and expected response type. The same
		// RegistrationData payload is typed UserNameResolved for "Account/u" but
		// RegistrationResult for plain "Account", so the path picks the type.
		String[][] types = { { "Rankings/1/0-10/u/0", "GameRankingsSocial", "RankingListing" },
				{ "RecentChallenges/u/0", "RecentChallenges", "RecentChallenges" },
				{ "Account/u", "RegistrationData", "UserNameResolved" }, { "Account", "RegistrationData", "RegistrationResult" } };
		for (String[] t : types) {
			// Plain "Account" is sent status 6 (USERNAME_TAKEN), which still counts as OK. Status
			// 1 for the same path does not, as the last line shows.
			r = new AsyncRESTResponse(t[0], envelope(t[0].equals("Account") ? 6 : 0, 602, t[1], "{}"), TransportStatus.SUCCESS);
			assertTrue(t[0], r.IsOk());
			assertEquals(t[0], t[2], r.ResponseType.name());
			assertEquals(t[1], r.DecodedResponse.getClass().getSimpleName());
		}
		assertFalse(new AsyncRESTResponse("Account", envelope(1, 602, "RegistrationData", "{}"), TransportStatus.SUCCESS).IsOk());
	}
}
