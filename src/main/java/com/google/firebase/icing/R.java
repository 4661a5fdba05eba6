package com.google.firebase.icing;

public final class R {

    public static final class id {
        public static final int contact = 2131296542;
        public static final int date = 2131296552;
        public static final int demote_common_words = 2131296558;
        public static final int demote_rfc822_hostnames = 2131296559;
        public static final int email = 2131296611;
        public static final int html = 2131296687;
        public static final int icon_uri = 2131296692;
        public static final int index_entity_types = 2131296701;
        public static final int instant_message = 2131296709;
        public static final int intent_action = 2131296710;
        public static final int intent_activity = 2131296711;
        public static final int intent_data = 2131296712;
        public static final int intent_data_id = 2131296713;
        public static final int intent_extra_data = 2131296714;
        public static final int large_icon_uri = 2131296744;
        public static final int match_global_nicknames = 2131296832;
        public static final int omnibox_title_section = 2131296870;
        public static final int omnibox_url_section = 2131296871;
        public static final int plain = 2131296908;
        public static final int rfc822 = 2131296941;
        public static final int text1 = 2131297138;
        public static final int text2 = 2131297139;
        public static final int thing_proto = 2131297165;
        public static final int url = 2131297355;

        private id() {
        }
    }

    public static final class attr {
        public static final int allowShortcuts = 2130968618;
        public static final int contentProviderUri = 2130968771;
        public static final int corpusId = 2130968776;
        public static final int corpusVersion = 2130968777;
        public static final int defaultIntentAction = 2130968783;
        public static final int defaultIntentActivity = 2130968784;
        public static final int defaultIntentData = 2130968785;
        public static final int documentMaxAgeSecs = 2130968795;
        public static final int featureType = 2130968837;
        public static final int indexPrefixes = 2130968882;
        public static final int inputEnabled = 2130968885;
        public static final int noIndex = 2130969006;
        public static final int paramName = 2130969016;
        public static final int paramValue = 2130969017;
        public static final int perAccountTemplate = 2130969023;
        public static final int schemaOrgProperty = 2130969055;
        public static final int schemaOrgType = 2130969056;
        public static final int searchEnabled = 2130969061;
        public static final int searchLabel = 2130969064;
        public static final int sectionContent = 2130969067;
        public static final int sectionFormat = 2130969068;
        public static final int sectionId = 2130969069;
        public static final int sectionType = 2130969070;
        public static final int sectionWeight = 2130969071;
        public static final int semanticallySearchable = 2130969075;
        public static final int settingsDescription = 2130969077;
        public static final int sourceClass = 2130969088;
        public static final int subsectionSeparator = 2130969107;
        public static final int toAddressesSection = 2130969192;
        public static final int trimmable = 2130969202;
        public static final int userInputSection = 2130969214;
        public static final int userInputTag = 2130969215;
        public static final int userInputValue = 2130969216;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] AppDataSearch = new int[0];
        public static final int[] Corpus = {2130968771, 2130968776, 2130968777, 2130968795, 2130969023, 2130969056, 2130969075, 2130969202};
        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int[] FeatureParam = {2130969016, 2130969017};
        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int[] GlobalSearch = {2130968783, 2130968784, 2130968785, 2130969061, 2130969064, 2130969077};
        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int[] GlobalSearchCorpus = {2130968618};
        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int[] GlobalSearchSection = {2130969067, 2130969070};
        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int[] IMECorpus = {2130968885, 2130969088, 2130969192, 2130969214, 2130969215, 2130969216};
        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int[] Section = {2130968882, 2130969006, 2130969055, 2130969068, 2130969069, 2130969071, 2130969107};
        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int Section_subsectionSeparator = 6;
        public static final int[] SectionFeature = {2130968837};
        public static final int SectionFeature_featureType = 0;

        private styleable() {
        }
    }

    private R() {
    }
}
