// Stand-in for the game's REST server (the "toi" web service): an in-process HTTP server on 127.0.0.1 that
// answers the paths RestHelper, Matchmaking and AdController call, in the envelope AsyncRESTResponse reads,
// keeping users, challenges and invites in memory.
package pl.fenvolin.crashcourse.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.online.dto.AdParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.dto.GameRankingSocial;
import pl.fenvolin.crashcourse.online.dto.GameRankingsSocial;
import pl.fenvolin.crashcourse.online.dto.InvitePackage;
import pl.fenvolin.crashcourse.online.dto.RecentChallenge;
import pl.fenvolin.crashcourse.online.dto.RecentChallenges;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;

/**
 * Serves the client's REST calls from memory behind a JDK HttpServer on the loopback address.
 * handle reads each exchange and routes it: POSTs go by their joined path to post, GetCurrentKey
 * answers XML, and every other GET goes segment by segment to get. Each JSON reply is wrapped by
 * answer. Registrations arrive RSA-encrypted with the key pair that keyXml publishes, so a client
 * must fetch that key before it posts Account. Users, challenges and invites are collections that
 * all handlers share, and the accessors return those live objects to tests. Matching, recent lists
 * and rankings are all worked out afresh on each request from the Challenge records.
 */
public class GameServer {
	// Status codes as AsyncRESTResponse.ResolveStatusCode reads them.
	public static final int OK = 0, INVALID_REQUEST = 1, NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT = 3, NO_GAMES = 5,
			USERNAME_TAKEN = 6;
	// The app accepts ProtocolRequired up to its own version, 602.
	public static final int PROTOCOL = 602;

	// One key pair per JVM: RestHelper fetches the public key once and keeps it for the whole run.
	private static KeyPair keys;

	/**
	 * Server-side record of one posted challenge. game is the same GameData object sent back to
	 * clients, so raising its Points here also changes what specific and match answer later.
	 */
	public static class Challenge {
		public final GameData game; // Points, HighScorerName and FacebookId describe the best score
		public final String creator;
		public final long created;
		/**
		 * Set by postChallenge on every post of this challenge, including the one that creates it.
		 */
		public long lastPlayed;
		public int timesPlayed;
		/**
		 * Updated through merge with Math::max, so a lower replay never lowers a player's entry.
		 * recent and rankings read it.
		 */
		public final Map<String, Long> scores = new HashMap<>(); // player guid -> best points

		Challenge(GameData game, long now) {
			this.game = game;
			this.creator = game.UserGuid;
			this.created = now;
		}
	}

	private final HttpServer http;
	/**
	 * Keyed by the UserGuid that register assigns.
	 */
	private final Map<String, RegistrationData> users = new LinkedHashMap<>();
	/**
	 * Kept in posting order. find scans it linearly, and recent walks it from the end.
	 */
	private final List<Challenge> challenges = new ArrayList<>();
	private final List<InvitePackage> invites = new ArrayList<>();
	private final AdParams ads = new AdParams();
	private final ObjectMapper json = new ObjectMapper();
	/**
	 * Picks one challenge at random among those match finds suitable.
	 */
	private final Random random = new Random();

	private GameServer(int port) throws IOException {
		// Preset before any request is served. Tests can still change them through ads().
		ads.AD_EVERY_X_GAMES = 5;
		ads.FIRST_ADD_AFTER_X_GAMES = 3;
		// Creates or reuses the shared key pair before the server accepts any request.
		keys();
		// Port 0 lets the system choose a free port, and baseUrl reads the bound one back. A
		// backlog of 0 means the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Every path under /toi/ reaches handle, which strips that prefix before routing.
		http.createContext("/toi/", this::handle);
		http.start();
	}

	public static GameServer start() {
		return start(0);
	}

	public static GameServer start(int port) {
		try {
			return new GameServer(port);
		} catch (IOException e) {
			// Startup failures such as a port already in use surface unchecked.
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		http.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/toi/";
	}

	public Map<String, RegistrationData> users() {
		return users;
	}

	public List<Challenge> challenges() {
		return challenges;
	}

	public List<InvitePackage> invites() {
		return invites;
	}

	/** The AdParams answered to Ads/{sdk}; tests may change its fields. */
	public AdParams ads() {
		return ads;
	}

	/**
	 * Static and synchronized, so the pair is generated at most once even when several servers
	 * start together. Later calls return the cached pair.
	 */
	private static synchronized KeyPair keys() {
		if (keys == null) {
			try {
				// 2048 bits: a 64-character chunk can reach 192 UTF-8 bytes, PKCS#1 fits 245.
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(2048);
				keys = g.generateKeyPair();
			} catch (NoSuchAlgorithmException e) {
				// Every Java SE platform must provide RSA, so this wraps a checked exception that
				// should not arise.
				throw new IllegalStateException(e);
			}
		}
		return keys;
	}

	/**
	 * Synchronized on the instance, so requests run one at a time and the shared collections need
	 * no further locking.
	 */
	private synchronized void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		// For example, /toi/Ads/android splits into [Ads, android]. split drops trailing empty
		// strings, so a trailing slash does not change the segment count.
		String[] p = ex.getRequestURI().getPath().substring("/toi/".length()).split("/");
		String type = "application/json; charset=utf-8";
		int code = 200;
		String answer;
		try {
			if (ex.getRequestMethod().equals("POST")) {
				// The body is read as a URL-encoded form whatever the POST path.
				answer = post(p, form(body));
			} else if (p.length == 1 && p[0].equals("GetCurrentKey")) {
				answer = keyXml();
				type = "text/xml; charset=utf-8";
			} else {
				answer = get(p);
			}
		} catch (Exception e) {
			System.err.println("GameServer: bad request " + ex.getRequestURI() + ": " + e);
			answer = null;
			code = 400;
		}
		if (answer == null) {
			// A null answer with code still 200 means no route matched, so it becomes 404. A 400
			// keeps its code.
			code = code == 200 ? 404 : code;
			answer = code == 404 ? "Not found" : "Bad request";
			type = "text/plain; charset=utf-8";
		}
		byte[] bytes = answer.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		// The length given is in bytes, not characters, so multibyte UTF-8 text is counted
		// correctly.
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private String get(String[] p) throws Exception {
		// Each case checks the exact segment count and returns null, which becomes a 404, when it
		// does not match.
		switch (p[0]) {
		case "Ping":
			return p.length == 1 ? answer(OK, null, null) : null;
		case "Ads":
			return p.length == 2 ? answer(OK, ads, null) : null;
		case "Account":
			return p.length == 2 ? account(p[1]) : null;
		case "Challenge":
			if (p.length == 6 && p[1].equals("specific") && p[3].equals("iam") && p[4].equals("guid"))
				return specific(p[2]);
			// p[1] is balls, p[2] is mode, p[3] is random@N or friend@N (N being the minimum
			// Points) and p[4] is the user guid. A non-numeric balls or mode throws, which gives a
			// 400.
			if (p.length == 5 && p[3].matches("(random|friend)@-?\\d+"))
				return match(Integer.parseInt(p[1]), Integer.parseInt(p[2]), p[3].startsWith("friend"),
						Long.parseLong(p[3].substring(p[3].indexOf('@') + 1)), p[4]);
			return null;
		case "RecentChallenges":
			// p[1] is the user guid. A p[2] of "1" keeps only challenges made by friends.
			return p.length == 3 ? recent(p[1], p[2].equals("1")) : null;
		case "Rankings":
			// p[1] is mode, p[2] is start-count (for example 0-20), p[3] is the user and p[4] is
			// the friends flag. The second number is a count, not an end index.
			if (p.length != 5 || !p[2].matches("\\d+-\\d+"))
				return null;
			String[] range = p[2].split("-");
			return rankings(Integer.parseInt(p[1]), Integer.parseInt(range[0]), Integer.parseInt(range[1]), p[3],
					p[4].equals("1"));
		default:
			return null;
		}
	}

	private String post(String[] p, Map<String, String> form) throws Exception {
		// The segments are joined again so that only exact paths such as Challenge/InviteFriends
		// match.
		String path = String.join("/", p);
		switch (path) {
		case "Account":
			return register(decrypt(form.get("secure_json")));
		case "Challenge":
			return postChallenge(json.readValue(form.get("json"), GameData.class));
		case "Challenge/InviteFriends":
			InvitePackage ip = json.readValue(form.get("json"), InvitePackage.class);
			// Invites are stored exactly as received and echoed back.
			invites.add(ip);
			return answer(OK, ip, null);
		default:
			return null;
		}
	}

	private String answer(int status, Object inner, String error) throws IOException {
		// LinkedHashMap keeps the envelope fields in this order in the JSON. InnerMessageType is
		// the inner object's simple class name, for example GameData, or null when there is no
		// inner object.
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("StatusCode", status);
		e.put("ProtocolRequired", PROTOCOL);
		e.put("InnerMessage", inner);
		e.put("InnerMessageType", inner == null ? null : inner.getClass().getSimpleName());
		e.put("ErrorMessage", error);
		return json.writeValueAsString(e);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			// Only the first '=' splits a pair, so a=b=c gives key a and value b=c. Pieces with no
			// key or no '=' are dropped, and an empty body gives an empty map.
			if (i > 0)
				m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	private static String keyXml() {
		// Modulus and exponent are sent as Base64 of their unsigned big-endian bytes inside an
		// RSAKeyValue element.
		RSAPublicKey k = (RSAPublicKey) keys().getPublic();
		return "<RSAKeyValue><Modulus>" + unsigned64(k.getModulus()) + "</Modulus><Exponent>"
				+ unsigned64(k.getPublicExponent()) + "</Exponent></RSAKeyValue>";
	}

	private static String unsigned64(BigInteger n) {
		byte[] b = n.toByteArray();
		// toByteArray adds a leading zero sign byte when the top bit is set, as it is for a
		// 2048-bit modulus (257 bytes become 256). The exponent 65537 is 01 00 01 with no extra
		// byte and encodes as AQAB.
		if (b[0] == 0)
			b = Arrays.copyOfRange(b, 1, b.length);
		return Base64.getEncoder().encodeToString(b);
	}

	/** secure_json: Base64 RSA/PKCS#1 chunks (Android's Base64 wraps lines), each followed by a comma. */
	private RegistrationData decrypt(String secure) throws Exception {
		// One cipher serves every chunk, because doFinal resets it after each use.
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, keys().getPrivate());
		StringBuilder plain = new StringBuilder();
		// Blank pieces, such as the one after the final comma, are skipped. The decrypted texts
		// are joined before parsing, so the JSON may break anywhere between chunks.
		for (String chunk : secure.split(","))
			if (!chunk.isBlank())
				plain.append(new String(c.doFinal(Base64.getMimeDecoder().decode(chunk)), UTF_8));
		return json.readValue(plain.toString(), RegistrationData.class);
	}

	private String register(RegistrationData rd) throws IOException {
		// A posted UserGuid that is already on file keeps its record's identity. Otherwise a new
		// UUID is issued below.
		RegistrationData known = rd.UserGuid == null ? null : users.get(rd.UserGuid);
		// A case-insensitive name clash with any other user rejects the registration. For example,
		// an existing Bob blocks a new bob, which gets an empty RegistrationData back. A null
		// posted name never clashes.
		for (RegistrationData u : users.values())
			if (u != known && u.UserName != null && u.UserName.equalsIgnoreCase(rd.UserName))
				return answer(USERNAME_TAKEN, known != null ? known : new RegistrationData(), "USERNAME_TAKEN");
		rd.UserGuid = known != null ? known.UserGuid : UUID.randomUUID().toString();
		// The posted record replaces the stored one entirely.
		users.put(rd.UserGuid, rd);
		return answer(OK, rd, null);
	}

	private String account(String guid) throws IOException {
		RegistrationData rd = users.get(guid);
		// An unknown guid still gets OK, with a bare record holding only that guid.
		if (rd == null) {
			rd = new RegistrationData();
			rd.UserGuid = guid;
		}
		return answer(OK, rd, null);
	}

	private String name(String guid) {
		RegistrationData u = users.get(guid);
		return u == null ? null : u.UserName;
	}

	private String fbid(String guid) {
		RegistrationData u = users.get(guid);
		// A null or empty Fbid counts as no id, which is what every friends check relies on.
		return u == null || u.Fbid == null || u.Fbid.isEmpty() ? null : u.Fbid;
	}

	/** Friends are the other users with a Facebook id, for a user who has one. */
	private boolean isFriend(String me, String other) {
		// The equality check means a user is never their own friend.
		return fbid(me) != null && fbid(other) != null && !Objects.equals(me, other);
	}

	private Challenge find(String guid) {
		for (Challenge c : challenges)
			if (c.game.Guid.equals(guid))
				return c;
		return null;
	}

	private String postChallenge(GameData gd) throws IOException {
		long now = System.currentTimeMillis();
		Challenge c = find(gd.Guid);
		if (c == null) {
			// The server always issues a new Guid here, so any Guid the client supplied for a new
			// challenge is replaced.
			gd.Guid = UUID.randomUUID().toString();
			String n = name(gd.UserGuid);
			// Falls back to the posted HighScorerName when the poster is not registered.
			gd.HighScorerName = n != null ? n : gd.HighScorerName;
			gd.FacebookId = fbid(gd.UserGuid);
			c = new Challenge(gd, now);
			challenges.add(c);
		} else if (gd.Points > c.game.Points) {
			c.game.Points = gd.Points;
			c.game.HighScorerName = name(gd.UserGuid);
			c.game.FacebookId = fbid(gd.UserGuid);
		}
		// Every post counts as a play, including the one that creates the challenge.
		c.timesPlayed++;
		c.lastPlayed = now;
		c.scores.merge(gd.UserGuid, gd.Points, Math::max);
		return answer(OK, c.game, null);
	}

	private String specific(String guid) throws IOException {
		Challenge c = find(guid);
		return c == null ? answer(INVALID_REQUEST, null, "No such challenge") : answer(OK, c.game, null);
	}

	private String match(int balls, int mode, boolean friends, long minScore, String user) throws IOException {
		// Friend matching needs an Fbid for the requester.
		if (friends && fbid(user) == null)
			return answer(NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT, null, "NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT");
		List<Challenge> fit = new ArrayList<>();
		// A challenge qualifies only if it is public, has the same balls and mode, has Points at
		// least minScore and was made by someone else. For example, minScore 100 skips a challenge
		// at 99.
		for (Challenge c : challenges)
			if (!c.game.IsPrivate && c.game.BallsAmount == balls && c.game.GameMode == mode
					&& c.game.Points >= minScore && !Objects.equals(c.creator, user)
					&& (!friends || isFriend(user, c.creator)))
				fit.add(c);
		if (fit.isEmpty())
			return answer(NO_GAMES, null, "NO_GAMES");
		return answer(OK, fit.get(random.nextInt(fit.size())).game, null);
	}

	/** The public challenges and those the user played (1: only those a friend made), last played first. */
	private String recent(String user, boolean friends) throws IOException {
		if (friends && fbid(user) == null)
			return answer(NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT, null, "NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT");
		List<Challenge> list = new ArrayList<>();
		// Walking backwards means that when lastPlayed values tie, the stable sort below keeps the
		// most recently posted challenge first.
		for (int i = challenges.size() - 1; i >= 0; i--) {
			Challenge c = challenges.get(i);
			// A private challenge appears only to players who have a score on it.
			if ((!c.game.IsPrivate || c.scores.containsKey(user)) && (!friends || isFriend(user, c.creator)))
				list.add(c);
		}
		list.sort(Comparator.comparingLong((Challenge c) -> c.lastPlayed).reversed());
		RecentChallenges rcs = new RecentChallenges();
		for (Challenge c : list) {
			RecentChallenge rc = new RecentChallenge();
			rc.Guid = c.game.Guid;
			rc.Fbid = c.game.FacebookId;
			rc.HighScorerName = c.game.HighScorerName;
			rc.BestPoints = c.game.Points;
			// 0 for a challenge the user has not played.
			rc.MyPoints = c.scores.getOrDefault(user, 0L);
			rc.BallsAmount = c.game.BallsAmount;
			rc.GameMode = c.game.GameMode;
			rc.LastPlayed = new Date(c.lastPlayed);
			rcs.Challenges.add(rc);
		}
		rcs.Count = rcs.Challenges.size();
		rcs.ValidAt = new Date();
		return answer(OK, rcs, null);
	}

	/** Best score per player in the mode over all challenges, highest first; equal points share a rank. */
	private String rankings(int mode, int start, int count, String user, boolean friends) throws IOException {
		if (friends && fbid(user) == null)
			return answer(NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT, null, "NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT");
		Map<String, GameRankingSocial> best = new LinkedHashMap<>();
		for (Challenge c : challenges) {
			if (c.game.GameMode != mode)
				continue;
			for (Map.Entry<String, Long> s : c.scores.entrySet()) {
				String player = s.getKey();
				// In friends mode the list keeps the user and their friends only.
				if (friends && !Objects.equals(player, user) && !isFriend(user, player))
					continue;
				GameRankingSocial r = best.get(player);
				// Only a strictly higher score replaces a player's entry, and BallsAmount comes
				// from the challenge where that best was set.
				if (r == null || s.getValue() > r.Points) {
					if (r == null)
						best.put(player, r = new GameRankingSocial());
					r.Points = (int) (long) s.getValue();
					r.BallsAmount = c.game.BallsAmount;
					r.Owner = name(player);
					r.IsFriend = isFriend(user, player);
				}
			}
		}
		List<GameRankingSocial> all = new ArrayList<>(best.values());
		all.sort(Comparator.comparingInt((GameRankingSocial r) -> r.Points).reversed());
		for (int i = 0; i < all.size(); i++)
			all.get(i).Rank = i > 0 && all.get(i).Points == all.get(i - 1).Points ? all.get(i - 1).Rank : i + 1;
		GameRankingsSocial gr = new GameRankingsSocial();
		// Both ends are clamped to the list size. With 5 players, start 3 and count 10 return
		// entries 3 and 4, and a start past the end gives an empty page.
		gr.Rankings = new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + count, all.size())));
		// Echoes the requested count, not the number of rankings returned.
		gr.PageSize = count;
		gr.StartIndex = start;
		gr.TotalRankings = all.size();
		gr.GameMode = mode;
		return answer(OK, gr, null);
	}
}
