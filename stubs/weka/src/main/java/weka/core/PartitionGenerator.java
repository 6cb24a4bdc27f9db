/*
 * Stand-in for the interface weka.core.PartitionGenerator of later Weka cores than the one of this
 * build. The served package multiInstanceLearning names it in its TLC classifier; with it, TLC
 * loads, so the object editor's class discovery, which loads every classifier it finds, gets
 * through. It holds the one member TLC calls.
 */
package weka.core;

public interface PartitionGenerator {

	/**
	 * Weka's interface declares more members.
	 */
	Capabilities getCapabilities();
}
