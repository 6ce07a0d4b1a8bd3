/*
 * Loader typed for lists of CardValidationModel; the constructor ignores its component argument.
 */
package app.card;

import java.util.List;

import app.loader.BaseLoader;
import app.card2.CardValidationModel;

public class ListLoader extends BaseLoader<List<CardValidationModel>> {

    public ListLoader(BaseComponent baseComponent) {
    }
}
