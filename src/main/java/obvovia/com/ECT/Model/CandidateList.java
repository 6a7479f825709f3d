package obvovia.com.ECT.Model;

/**
 * Model Class for Candidate List
 * <p>
 * Paramater :
 * - number = Candidate Number
 * - name   = Candidate name
 * - partyId = Party Id
 * </p>
 */
public class CandidateList {
    /**
     * number, partyId and score start at 0 until a caller sets them.
     */
    public String id;
    public String name;
    public String partyName;
    public int number = 0;
    public int partyId = 0;
    public int score = 0;
}
