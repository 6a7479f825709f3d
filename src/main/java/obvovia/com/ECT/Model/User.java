/*
 * Holds one person entry that UnitDetail2 fills from JSON and sorts by type.
 */
package obvovia.com.ECT.Model;

public class User {
    public int type;
    public String idCard;
    public String name;
    public String lastname;
    public String phone;
}
