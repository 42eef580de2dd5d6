/*
 * Holds one observing group's targets in constructor order and returns them, filtered when a
 * filter is given.
 */
package alma.obsprep.bo.schedblock;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ObservingGroup {

    private final Target[] targets;

    public ObservingGroup (Target... targets) {
        this.targets = targets;
    }

    /**
     * @param filter keeps the targets it accepts; all targets when empty
     */
    public List<Target> getAllOrderedTargets (Optional<Predicate<Target>> filter) {
        // An empty filter becomes an accept-all predicate. A new list is built on each call, in
        // array order.
        return Stream.of ( targets ).filter ( filter.orElse ( t -> true ) ).collect ( Collectors.toList() );
    }
}
