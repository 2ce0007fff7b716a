package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import org.junit.jupiter.api.Test;

class CacheTest {

  // B7
  @Test
  void olderGenerationIsEvicted() {
    Cache cache = new Cache(2);
    for (int i = 1; i <= 3; i++)
      cache.put(i, "v" + i);   // the third put makes 1..3 the older generation
    assertEquals("v1", cache.get(1));   // 1 moves to the new generation
    cache.put(4, "v4");
    cache.put(5, "v5");   // full again: 2 and 3 are dropped
    assertEquals(Set.of(1, 4, 5), cache.keySet());
    assertNull(cache.get(2));
    assertEquals("", cache.toString());   // no log is kept unless it is enabled
  }
}
