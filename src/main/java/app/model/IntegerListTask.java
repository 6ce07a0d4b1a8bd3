package app.model;

import java.util.List;

public class IntegerListTask extends ja.a_2<List<Integer>> {

    /**
     * The holder argument is not kept. Only the superclass no-arg constructor runs.
     */
    public IntegerListTask(CarouselBusHolder carouselBusHolder) {
        super();
    }

}
