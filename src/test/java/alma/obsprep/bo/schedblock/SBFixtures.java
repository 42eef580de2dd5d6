/*
 * Test helpers that build targets with one science parameters entry, and SBs with a single
 * observing group.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

/**
 * Builds the SBs that the tests run the services on.
 */
public class SBFixtures {

    public static Target scienceTarget (String sourceName, int pointings, SpectralSpec spec, double itos_s, TPRasterData raster, Reference... references) {
        // The source name is used as both the target name and the field source name.
        Target t = new Target ( sourceName, new FieldSource ( sourceName, pointings, references ), spec );
        // The integration time is given in seconds. The raster may be null for a target with no
        // total power raster.
        t.setScienceParametersList ( new ScienceParameters ( IntTimeSource.createIntTimeSource ( itos_s, Time.UNIT_S ), raster ) );
        return t;
    }

    public static SchedBlock sb (String id, ScienceGoal goal, SchedBlockType type, Target... targets) {
        // The id is used as both the SB name and its entity ID, so toString prints it twice.
        return new SchedBlock ( id, id, new SbGenerationContext ( goal, type ), new ObservingGroup ( targets ) );
    }
}
