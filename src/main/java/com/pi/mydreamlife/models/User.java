/*
 * Immutable pairing of a token string with a UserType.
 */
package com.pi.mydreamlife.models;

public class User {

    public final String token;
    public final UserType type;

    public User(String token, UserType type) {
        this.token = token;
        this.type = type;
    }
}
