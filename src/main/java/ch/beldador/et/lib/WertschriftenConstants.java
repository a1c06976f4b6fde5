/*
 * Byte codes grouped by name prefix: PG_, ART_, RUB_, AVF_, WS_, plus INLAND and AUSLAND.
 */
package ch.beldador.et.lib;

public interface WertschriftenConstants {
    /**
     * The numbering restarts in each group, so equal values from different groups mean nothing
     * together. Several WS_ names share a value; for example, WS_BANK, WS_POST and WS_KONTO all
     * equal 2, so a switch can hold only one of them as a case label.
     */
    public final static byte
    PG_PRIVAT = 0,
    PG_GESCHAEFT  = 1,
    PG_ALLE  = 2,

    ART_STEUERWERT  = 0,
    ART_ERTRAG = 1,

    RUB_NIL = -1,
    RUB_A = 0,   
    RUB_B = 1,   
    RUB_DA1 = 2,   
    RUB_RUS = 3,

    AVF_ERTRAG = 0,   
    AVF_RUECKB = 1,   

    WS_DEPOT = 1,
    WS_BANK = 2,
    WS_AKTIE = 3,
    WS_BARSCHAFT = 4,
    WS_GRABFONDS = 5,
    WS_BAUSPAR = 5,
    WS_LOTTO = 6,
    WS_DARLEHEN = 7,
    WS_FOND = 9,
    WS_DERIVAT = 10,
    WS_ANTEILSCHEIN = 11,
    WS_OPTION = 12,
    WS_OBLIGATION = 13,
    WS_GEM_GUTHABEN = 14,
    WS_LOTTOEINSATZ = 16,
    WS_S3a = 99,
    
    WS_POST = 2,
    WS_KONTO = 2,
    WS_GUTHABEN = 7,
    WS_UEBRIGE = 7,
    WS_ANLAGEFONDS = 9,
    WS_SICAV = 9,
    WS_FINANZINSTRUMENTE = 10,
    WS_GMBH = 11,
    WS_GENOSSENSCHAFTSANTEILE = 11,
    
    INLAND = 0,
    AUSLAND = 1;
}
