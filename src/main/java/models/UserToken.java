/*
 * Holds a single public key string, with no other fields or behavior.
 */
package models;

public class UserToken {

    public String key;
}
