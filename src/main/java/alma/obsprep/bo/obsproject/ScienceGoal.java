/*
 * Describes a science goal by name and by solar and stand-alone ACA flags, with an optional link
 * to the ObsUnitSet holding its SBs, and renders these as a small XML fragment. The name and unit
 * set can change after construction; the flags cannot.
 */
package alma.obsprep.bo.obsproject;

/**
 * A science goal, and the ObsUnitSet that holds the SBs generated from it.
 */
public class ScienceGoal {

    private String name;
    private final boolean solarScienceGoal;
    private final boolean standAloneACA;
    /**
     * Null until setObsUnitSet is called; toXml and SchedBlockWorker.findSBsInSG both treat null
     * as having no unit set.
     */
    private ObsUnitSet obsUnitSet;

    public ScienceGoal (String name, boolean solarScienceGoal, boolean standAloneACA) {
        this.name = name;
        this.solarScienceGoal = solarScienceGoal;
        this.standAloneACA = standAloneACA;
    }

    public void setName (String name) {
        this.name = name;
    }

    public ObsUnitSet getObsUnitSet() {
        return obsUnitSet;
    }

    public void setObsUnitSet (ObsUnitSet obsUnitSet) {
        this.obsUnitSet = obsUnitSet;
    }

    public boolean isSolarScienceGoal() {
        return solarScienceGoal;
    }

    public boolean isStandAloneACA() {
        return standAloneACA;
    }

    /**
     * @return the goal's fields as XML, with an ObsUnitSetRef element naming its ObsUnitSet
     */
    public String toXml() {
        // Field values are joined in as given, and the reference line is left out while no unit
        // set is linked. E.g. goal M31, not solar, stand-alone ACA gives isSolar false and
        // isStandAloneACA true.
        return "<prj:ScienceGoal>\n\t<prj:name>" + name + "</prj:name>"
                + "\n\t<prj:isSolar>" + solarScienceGoal + "</prj:isSolar>"
                + "\n\t<prj:isStandAloneACA>" + standAloneACA + "</prj:isStandAloneACA>"
                + ( obsUnitSet == null ? "" : "\n\t<prj:ObsUnitSetRef partId=\"" + obsUnitSet.getPartId() + "\"/>" )
                + "\n</prj:ScienceGoal>";
    }
}
