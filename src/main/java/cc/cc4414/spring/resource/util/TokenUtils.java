package cc.cc4414.spring.resource.util;

import cc.cc4414.spring.resource.core.ResourceConsts;
import cn.hutool.json.JSON;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;

public final class TokenUtils {

    /**
     * Check whether the Token is invalid or expired
     *
     * @param tokenHeader Bearer XXX authorization header
     * @return false valid / true expires
     */
    public static boolean isExpires(String tokenHeader, StringRedisTemplate redisTemplate) {
        if (tokenHeader != null && tokenHeader.toLowerCase().startsWith(ResourceConsts.BEARER_TYPE)) {
            String token = tokenHeader.substring(ResourceConsts.BEARER_TYPE.length()).trim();
            JSON claims = JSONUtil.parse(JwtHelper.decode(token).getClaims());
            String id = claims.getByPath(ResourceConsts.ID, String.class);
            String date = redisTemplate.opsForValue().get(ResourceConsts.EXPIRES + id);
            if (date != null) {
                // user expires timestamp [ms]
                long iat = claims.getByPath(ResourceConsts.IAT, Long.class);
                return iat < Long.parseLong(date);
            }
        }
        return false;
    }

    /**
     * JWT
     *
     * @param user user
     * @param key  SecretKey
     * @return JWT
     */
    public static String createAccessToken(Object user, String key) {
        JSONObject obj = JSONUtil.parseObj(user);
        // jwt in 12 hours expires
        obj.set("exp", System.currentTimeMillis() / 1000 + 12 * 3600);
        // jwt ts
        obj.set(ResourceConsts.IAT, System.currentTimeMillis());
        return JwtHelper.encode(obj.toString(), new MacSigner(key)).getEncoded();
    }


    /**
     * private constructor
     */
    private TokenUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
