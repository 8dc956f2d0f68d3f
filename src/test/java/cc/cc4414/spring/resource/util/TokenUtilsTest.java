/*
 * Tests token creation and expiry checking. A token built from a user map and a secret must verify
 * only under that secret and carry the user fields plus issue and expiry claims. A Redis timestamp
 * stored for the user marks tokens issued before it as expired. The Redis test needs a reachable
 * server at the default connection settings.
 */
package cc.cc4414.spring.resource.util;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.Map;

import org.junit.Test;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.InvalidSignatureException;
import org.springframework.security.jwt.crypto.sign.MacSigner;

import static org.junit.Assert.*;

public class TokenUtilsTest {

    private static final Map<String, Object> USER = Map.of("id", "42", "name", "alice");

    private static final String KEY = "auth:expires:42";

    @Test
    public void createAccessToken() {
        long now = System.currentTimeMillis();
        String token = TokenUtils.createAccessToken(USER, "secret");
        JSONObject claims = JSONUtil.parseObj(JwtHelper.decodeAndVerify(token, new MacSigner("secret")).getClaims());
        assertEquals("42", claims.getStr("id"));
        assertEquals("alice", claims.getStr("name"));
        // exp is in seconds, twelve hours after creation, with one second of slack; for example,
        // now = 1,000,000 ms gives 1000 + 43200 = 44200.
        assertEquals(now / 1000 + 12 * 3600, claims.getLong("exp"), 1);
        // iat is checked against milliseconds, within one second.
        assertEquals(now, claims.getLong("iat"), 1000);
        assertThrows(InvalidSignatureException.class, () -> JwtHelper.decodeAndVerify(token, new MacSigner("other")));
    }

    @Test
    public void isExpires() {
        LettuceConnectionFactory factory = new LettuceConnectionFactory();
        factory.afterPropertiesSet();
        StringRedisTemplate redisTemplate = new StringRedisTemplate(factory);
        // A missing header or a non-Bearer header is reported as not expired.
        assertFalse(TokenUtils.isExpires(null, redisTemplate));
        assertFalse(TokenUtils.isExpires("Basic YWxpY2U6cHc=", redisTemplate));
        long before = System.currentTimeMillis();
        String header = "Bearer " + TokenUtils.createAccessToken(USER, "secret");
        long after = System.currentTimeMillis();
        // Clears any leftover value so the first check sees no stored timestamp for user 42.
        redisTemplate.delete(KEY);
        try {
            assertFalse(TokenUtils.isExpires(header, redisTemplate));
            // A timestamp later than the token's creation marks it expired, while one earlier, set
            // below, does not.
            redisTemplate.opsForValue().set(KEY, String.valueOf(after + 1));
            assertTrue(TokenUtils.isExpires(header, redisTemplate));
            redisTemplate.opsForValue().set(KEY, String.valueOf(before - 1));
            assertFalse(TokenUtils.isExpires(header, redisTemplate));
        } finally {
            redisTemplate.delete(KEY);
            factory.destroy();
        }
    }
}
