package obvovia.com.ECT.Model;

/**
 * Model Class for Type (an ID and a NAME)
 */
public class Type {
    /**
     * ID defaults to 0 and NAME to null until assigned.
     */
    public int ID;
    public String NAME;
}
