/*
 * Receives the project and its persistence data each time ImpexFactory installs a project
 * document.
 */
package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

public interface ProjectResetListener {

    void projectDocumentReset (ObsProject obsProject, ImpexFactory.WorkingPersistenceData workingPersistenceData);
}
