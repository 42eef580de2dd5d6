// Stand-in for the maker's alma.observatorycharacteristics.policies.AlmaPolicies, which no registry serves: one constant policy.
package alma.observatorycharacteristics.policies;

import alma.valuetypes.Time;

public class AlmaPolicies {

    private static final AlmaPolicies instance = new AlmaPolicies();

    public static AlmaPolicies getInstance() {
        return instance;
    }

    /**
     * @return the most time on source that one total power SB execution may take: 50 min
     */
    public Time getTpMaxTOSPerSB() {
        return Time.createTime ( 50, Time.UNIT_MIN );
    }
}
