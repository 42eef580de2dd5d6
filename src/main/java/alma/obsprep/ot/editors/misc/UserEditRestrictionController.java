/*
 * Keeps one shared set of science goals flagged as having earlier major edits. Goals are only
 * added and queried, never removed.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.ScienceGoal;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which science goals carry major edits made before the current session.
 */
public class UserEditRestrictionController {

    private static final UserEditRestrictionController instance = new UserEditRestrictionController();
    /**
     * A concurrent key set, so goals can be flagged and checked from several threads. Membership
     * uses ScienceGoal's inherited identity equality.
     */
    private final Set<ScienceGoal> goalsWithPreExistingMajorEdits = ConcurrentHashMap.newKeySet();

    public static UserEditRestrictionController getInstance() {
        return instance;
    }

    public void setPreExistingP2GMajorEditsInPlace (ScienceGoal goal) {
        goalsWithPreExistingMajorEdits.add ( goal );
    }

    public boolean isPreExistingP2GMajorEditsInPlace (ScienceGoal goal) {
        return goalsWithPreExistingMajorEdits.contains ( goal );
    }
}
