/**
 * Action listener whose handler starts a new thread that titles the ontology GUI's browser with
 * the ontology label, sizes it to 700 by 300, and opens the peer's HELP-LINK page under
 * resources/help/.
 */
class VModelPeerOntologyHelpClosure implements java.awt.event.ActionListener
{
    final VModelPeerOntology ontology;

    VModelPeerOntologyHelpClosure(VModelPeerOntology ontology)
    {
        super();
	this.ontology = ontology;
    }

    public void actionPerformed(java.awt.event.ActionEvent event)
    {
	try
	{
	    // Exceptions thrown inside run stay on the new thread; the surrounding catch only sees
	    // failures from creating or starting it.
	    new java.lang.Thread()
		{
		    public void run()
		    {
			ontology.gui().browser().setTitle("VModel Help: " +
							  ontology.label());
			ontology.gui().browser().setSize(700, 300);
			ontology.gui().browser().gotoPage(QRGutils.QRGroot() +
							  "resources/help/",
							  ontology.peer().
							      getString("HELP-LINK"));
		    }
		}.start();
	}
	catch (Exception exception)
	{
	}
    }
}
