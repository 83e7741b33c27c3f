package com.zaldetra.arsys.rx.services.bundle;

/***
 * Marks a bundle composite that can be registered into the repository.
 */
public interface Registerable {
	//Nothing - this interface just represents that the implementing class is a registration object
}
