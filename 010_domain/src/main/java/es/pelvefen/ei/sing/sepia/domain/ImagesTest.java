/*
 * Imaging and cardiac tests an Image record can list, each with a display label from getText.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum ImagesTest {

	rxTorax("rxTorax"),
	scanerTAC("scanerTAC"),
	placaRX("placaRX"),
	electrocardiogram("Electrocardiogram"),
	ecocardiogram("Ecocardiogram");

	private String text;
	
	private ImagesTest(){
	}
	
	private ImagesTest(String text){
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

}
