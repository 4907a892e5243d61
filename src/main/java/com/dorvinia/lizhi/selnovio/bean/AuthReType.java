package com.dorvinia.lizhi.selnovio.bean;

/**
 * Outcomes handed to AuthManager's state listener after a login or a registration.
 */
public class AuthReType {

    public enum LoginState {
        TYPE_USER_LOGIN_SUCCESS,
        TYPE_USER_LOGIN_FAIL
    }

    public enum RegisterState {
        TYPE_USER_REGISTER_SUCCESS,
        TYPE_USER_REGISTER_FAIL
    }
}
