/*
 * Polls whether the server is started every ten seconds on its own thread and reports each result
 * to the viewer as connected or disconnected.
 */
package es.pelvefen.ei.sing.bioannote.gui;

import es.pelvefen.ei.sing.bioannote.Lifecycle;

public class ConnectionChecker extends Thread{
	
	public static final String url = BioTextUtil.medicalFaceURL;
	private BioTextViewer bioTextViewer;
	
	private boolean conectionUp = false;

	public ConnectionChecker(BioTextViewer btv){
		this.bioTextViewer = btv;
	}
	
	public void run(){		
		while (true){
			checkConection();
			try {
				Thread.currentThread().sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Synchronized so direct calls and the polling thread don't interleave. The viewer is notified
	 * on every check, even when nothing has changed.
	 */
	public synchronized boolean checkConection(){
		if (Lifecycle.isServerStarted()){	
			bioTextViewer.serverConnected();
			conectionUp = true;
		}
		else{
			bioTextViewer.serverDisconnected();
			conectionUp = false;
		}
		return conectionUp;
	}
	
	public boolean isConnected(){
		// Asks Lifecycle again rather than returning the stored flag.
		return Lifecycle.isServerStarted();
	}
}
