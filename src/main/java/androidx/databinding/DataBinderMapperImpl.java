/*
 * Registers the app's own mapper as the one child of a merged mapper, so every binding lookup is
 * answered through it.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it merges the app's own mapper
 * (com.galsavik.poslite.DataBinderMapperImpl), which lists its dependencies itself.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private, so only code in androidx.databinding can create it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.galsavik.poslite.DataBinderMapperImpl());
    }
}
