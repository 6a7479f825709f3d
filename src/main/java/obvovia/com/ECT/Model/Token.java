/*
 * Holds a token's type and access string plus user level, names, login and ID.
 */
package obvovia.com.ECT.Model;

public class Token {
    public String token_type;
    public String access_token;
    public String user_level;
    public String name1;
    public String name2;
    public String name3;
    public String login;
    public String user_id;
}
