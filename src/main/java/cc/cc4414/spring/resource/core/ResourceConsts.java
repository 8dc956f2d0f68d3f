package cc.cc4414.spring.resource.core;

public interface ResourceConsts {
    /**
     * inner
     */
    String INNER_HEADER = "Inner";


    String INNER_HEADER_VALUE = "1";

    /**
     * default token type
     */
    String BEARER_TYPE = "bearer";

    /**
     * id
     */
    String ID = "id";

    /**
     * jwt issued at
     */
    String IAT = "iat";

    String AUTH = "auth:";

    String EXPIRES = AUTH + "expires:";
}
