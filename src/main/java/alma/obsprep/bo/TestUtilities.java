/*
 * Rewrites an XML string by applying a list of regular expression replacements, so that two
 * documents can be compared once the parts matching those patterns are replaced.
 */
package alma.obsprep.bo;

import java.util.List;

/**
 * Helpers for comparing XML documents.
 */
public class TestUtilities {

    /**
     * A regular expression and what each match of it is replaced by.
     */
    public static class Prune {
        private final String regex;
        private final String replacement;

        public Prune (String regex, String replacement) {
            this.regex = regex;
            this.replacement = replacement;
        }
    }

    /**
     * @return the xml with every prune applied in turn
     */
    public static String pruneXml (String xml, List<Prune> pruneList) {
        for ( Prune p : pruneList ) {
            // Each prune runs on the output of the prunes before it, so a later regex sees text
            // already changed. An empty list returns the input unchanged.
            xml = xml.replaceAll ( p.regex, p.replacement );
        }
        return xml;
    }
}
