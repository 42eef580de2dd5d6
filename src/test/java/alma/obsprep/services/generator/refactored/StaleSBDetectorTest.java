/*
 * Checks StaleSBDetector, a singleton whose freshness map goes from SB entity ids to integers and
 * tells whether an SB still matches the science goal it was synced with. Some tests record an SB
 * as in sync, then change its goal and ask again. Another rebuilds the map from a whole project,
 * nested unit sets included. The last installs a project through ImpexFactory and renames an SB's
 * entity id with MendMyStruct to see the map follow. The detector is one instance whose map
 * outlives each test, so every test gives its SBs distinct ids.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.bo.schedblock.SBFixtures.sb;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StaleSBDetectorTest {

    /**
     * Always the same shared instance, so entries put by one test stay in the map for the others.
     */
    private final StaleSBDetector detector = StaleSBDetector.getInstance();

    /**
     * Builds a goal with both flags false whose unit set, named after the goal, holds the given
     * SBs; with no SBs the set is empty.
     */
    private static ScienceGoal goalWithSBs (String name, SchedBlock... sbs) {
        ScienceGoal goal = new ScienceGoal ( name, false, false );
        goal.setObsUnitSet ( new ObsUnitSet ( name + "-ous", sbs ) );
        return goal;
    }

    @Test
    void syncedSBNeedsRegeneratingUntilTheGoalChanges() {
        SchedBlock sb = sb ( "uid://sync", null, SchedBlockType.ACA7M );
        ScienceGoal goal = goalWithSBs ( "goal", sb );
        detector.setSBInSyncWithGeneratingSG ( sb, goal );
        // Straight after syncing, isSBNeedingRegenerating answers true.
        assertTrue ( detector.isSBNeedingRegenerating ( sb, goal ) );

        // Swapping the goal's unit set for a new one holding the same SB leaves the answer
        // unchanged, so the unit set is not part of what is compared.
        goal.setObsUnitSet ( new ObsUnitSet ( "moved-ous", sb ) );
        assertTrue ( detector.isSBNeedingRegenerating ( sb, goal ) );

        // Renaming the goal turns the answer to false.
        goal.setName ( "renamed goal" );
        assertFalse ( detector.isSBNeedingRegenerating ( sb, goal ) );
    }

    @Test
    void unsyncedUndeletableAndMajorEditedCases() {
        SchedBlock sb = sb ( "uid://never-synced", null, SchedBlockType.ACA7M );
        ScienceGoal goal = goalWithSBs ( "goal", sb );
        // An SB never synced answers true.
        assertTrue ( detector.isSBNeedingRegenerating ( sb, goal ) );

        // Marking the SB undeletable turns that true into false.
        sb.setDeletable ( false );
        assertFalse ( detector.isSBNeedingRegenerating ( sb, goal ) );

        SchedBlock deletable = sb ( "uid://edited", null, SchedBlockType.ACA7M );
        ScienceGoal edited = goalWithSBs ( "edited", deletable );
        // Pre-existing major edits recorded for the goal through the edit restriction singleton
        // make a deletable, never synced SB answer false.
        UserEditRestrictionController.getInstance().setPreExistingP2GMajorEditsInPlace ( edited );
        assertFalse ( detector.isSBNeedingRegenerating ( deletable, edited ) );
    }

    @Test
    void resetRebuildsTheMapFromEveryGoalsSBs() {
        SchedBlock first = sb ( "uid://first", null, SchedBlockType.ACA7M );
        SchedBlock nested = sb ( "uid://nested", null, SchedBlockType.TOTALPOWERSCIENCE );
        ScienceGoal goal1 = goalWithSBs ( "goal1", first );
        ScienceGoal goal2 = goalWithSBs ( "goal2" );
        goal2.getObsUnitSet().addObsUnitSet ( new ObsUnitSet ( "child", nested ) );
        // An entry for an SB in no goal; the reset must drop it.
        detector.getSchedBlockFreshnessMap().put ( "uid://gone", 1 );

        detector.resetSBFreshnessMap ( new ObsProject ( new ObsProgram ( goal1, goal2 ) ) );

        // Only SBs found in the project remain, including the one held by the child unit set of
        // the second goal.
        assertEquals ( Set.of ( "uid://first", "uid://nested" ), detector.getSchedBlockFreshnessMap().keySet() );
        assertTrue ( detector.isSBNeedingRegenerating ( nested, goal2 ) );
        goal2.setName ( "changed" );
        assertFalse ( detector.isSBNeedingRegenerating ( nested, goal2 ) );

        // A project with a null program empties the map, while a null project throws.
        detector.resetSBFreshnessMap ( new ObsProject ( null ) );
        assertTrue ( detector.getSchedBlockFreshnessMap().isEmpty() );
        assertThrows ( NullPointerException.class, () -> detector.resetSBFreshnessMap ( null ) );
    }

    @Test
    void freshnessFollowsAnInstalledProjectAndAChangedEntityId() {
        // Model support classes are set up before a project document is installed.
        InitServices.initModelSupportClasses();
        ImpexFactory.WorkingPersistenceData data = new ImpexFactory.WorkingPersistenceData();
        ImpexFactory.installProjectDocument ( new ObsProject ( null ), data );
        // After installing, the detector works on the very map object held by the persistence
        // data, not a copy.
        assertSame ( data.getSchedBlockFreshnessMap(), detector.getSchedBlockFreshnessMap() );

        SchedBlock sb = sb ( "uid://old", null, SchedBlockType.ACA7M );
        ScienceGoal goal = goalWithSBs ( "goal", sb );
        detector.setSBInSyncWithGeneratingSG ( sb, goal );
        // The freshness value recorded under the old id, compared once the id has changed.
        Integer freshness = data.getSchedBlockFreshnessMap().get ( "uid://old" );

        MendMyStruct.updateEntityId ( sb, "uid://new" );

        // Changing the entity id moves the value to the new key and removes the old one.
        assertEquals ( Map.of ( "uid://new", freshness ), data.getSchedBlockFreshnessMap() );
        goal.setName ( "changed" );
        // The moved entry still tracks the goal: a rename makes the SB answer false.
        assertFalse ( detector.isSBNeedingRegenerating ( sb, goal ) );
    }
}
