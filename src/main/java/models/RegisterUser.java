package models;

/**
 * Body of rest-auth/registration/.
 */
public class RegisterUser {

    private String username;
    private String email;
    private String password1;
    private String password2;

    public RegisterUser(String username, String email, String password1, String password2) {
        this.username = username;
        this.email = email;
        this.password1 = password1;
        this.password2 = password2;
    }
}
