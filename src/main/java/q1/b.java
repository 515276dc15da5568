/*
 * Returns the Random held in implStorage, after passing it with a label to p1.c_2.d.
 */
package q1;

import java.util.Random;

public final class b extends a_2 {
	public final B1.c_2 implStorage = new B1.c_2(1);

	@Override
	public final Random a() {
		Object random = implStorage.get();
		p1.c_2.d(random, "implStorage.get()");
		return (Random) random;
	}
}
