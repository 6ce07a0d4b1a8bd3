/*
 * Gson type token that captures the generic type List<Integer> for deserialization.
 */
package app.model;

import java.util.List;

public class IntegerListTask extends com.google.gson.reflect.TypeToken<List<Integer>> {

    public IntegerListTask(CarouselBusHolder carouselBusHolder) {
        super();
    }

}
