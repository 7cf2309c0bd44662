/* Stand-in for the map viewer's render workflow element: render(ctx) is called on every paint of the map. */
package com.navteq.rdf_psf_lite.renderer;

public interface MDWorkflowElement {
	void render(MDContext context) throws Exception;
}
