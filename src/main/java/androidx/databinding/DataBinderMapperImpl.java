package androidx.databinding;

/**
 * Normally written by the data-binding compiler: DataBindingUtil creates it and asks it for the
 * binding of a layout; it hands on to the mapper of each package that has bound layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalnetra.michat.DataBinderMapperImpl());
        addMapper(new com.lanrafen.account.DataBinderMapperImpl());
        addMapper(new com.nortanex.androidutils.DataBinderMapperImpl());
        addMapper(new com.nortanex.wallet.DataBinderMapperImpl());
        addMapper(new com.nortanex.audiorecord.DataBinderMapperImpl());
    }
}
