/*
 * Holds an error code and its description as two public strings.
 */
package obvovia.com.ECT.Model;

public class Result {
    public String error;
    public String error_description;
}
