package com.example.siatka2;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int button_background = 0x7f050028;

    public static int colorAccent = 0x7f050031;

    public static int colorBackground = 0x7f050032;

    public static int imieniny = 0x7f050063;

    public static int my_button_color = 0x7f0502f2;

    public static int niedziela_handlowa = 0x7f0502f3;

    public static int primaryColor = 0x7f0502f6;

    public static int primaryDark = 0x7f0502f7;

    public static int przypomnienie = 0x7f050300;

    public static int purple_500 = 0x7f050301;

    public static int purple_700 = 0x7f050302;

    public static int rocznica = 0x7f050305;

    public static int swieto = 0x7f05030a;

    public static int teal_200 = 0x7f050311;

    public static int urudziny = 0x7f050314;

    public static int wazny = 0x7f050317;

    public static int white = 0x7f050318;
  }

  public static final class drawable {
    private drawable() {}

    public static int background_edit = 0x7f070079;

    public static int button_background = 0x7f070082;

    public static int button_shadow = 0x7f070083;

    public static int dodaj = 0x7f070089;

    public static int dodaj_color = 0x7f07008a;

    public static int edittext_background = 0x7f07008b;

    public static int edittext_background_lista = 0x7f07008c;

    public static int edittext_background_ustawienia = 0x7f07008d;

    public static int edytuj = 0x7f07008e;

    public static int edytuj_color = 0x7f07008f;

    public static int grid_item_bg = 0x7f070090;

    public static int grid_item_selected_bg = 0x7f070091;

    public static int grid_item_today_bg = 0x7f070092;

    public static int ic_arrow_down = 0x7f070094;

    public static int ic_arrow_down2 = 0x7f070095;

    public static int ic_arrow_left = 0x7f070096;

    public static int ic_arrow_right = 0x7f070097;

    public static int ic_arrow_up = 0x7f070098;

    public static int ic_backup = 0x7f070099;

    public static int ic_calculator = 0x7f07009a;

    public static int ic_calendar = 0x7f07009b;

    public static int ic_info = 0x7f0700a4;

    public static int ic_launcher2_foreground = 0x7f0700a6;

    public static int ic_launcher_background = 0x7f0700a7;

    public static int ic_launcher_foreground = 0x7f0700a8;

    public static int ic_list = 0x7f0700a9;

    public static int ic_person = 0x7f0700b1;

    public static int ic_settings = 0x7f0700b3;

    public static int ikona_trzy_kropki = 0x7f0700b4;

    public static int ja = 0x7f0700b6;

    public static int kalendarz = 0x7f0700b7;

    public static int lista = 0x7f0700b8;

    public static int pokaz = 0x7f070101;

    public static int pokaz_color = 0x7f070102;

    public static int spinner_background = 0x7f070103;

    public static int spinner_background_dzien = 0x7f070104;

    public static int spinner_background_miesiac = 0x7f070105;

    public static int spinner_background_miesiac_main = 0x7f070106;

    public static int spinner_dropdown_bg = 0x7f070107;

    public static int spinner_popup_bg = 0x7f070108;

    public static int strzalka_w_dol = 0x7f070109;

    public static int strzalka_w_gore = 0x7f07010a;

    public static int ustawienia = 0x7f07010e;

    public static int usun = 0x7f07010f;

    public static int usun_color = 0x7f070110;
  }

  public static final class id {
    private id() {}

    public static int ButtonRok = 0x7f080003;

    public static int ButtonSortowanieDol = 0x7f080004;

    public static int CardView1 = 0x7f080006;

    public static int CardView2 = 0x7f080007;

    public static int CheckboxCalyDzien = 0x7f080008;

    public static int CheckboxDniPowszednie = 0x7f080009;

    public static int CheckboxDniPowszednie2 = 0x7f08000a;

    public static int CheckboxImieninyPokazuj = 0x7f08000b;

    public static int CheckboxImieninyPrzypominaj = 0x7f08000c;

    public static int CheckboxNiedziele = 0x7f08000d;

    public static int CheckboxNiedziele2 = 0x7f08000e;

    public static int CheckboxNiedzieleHandlowePokazuj = 0x7f08000f;

    public static int CheckboxNiedzieleHandlowePrzypominaj = 0x7f080010;

    public static int CheckboxPowiadomieniaSprawdzaj = 0x7f080011;

    public static int CheckboxPrzypominaj = 0x7f080012;

    public static int CheckboxPrzypomnieniePokazuj = 0x7f080013;

    public static int CheckboxPrzypomnieniePrzypominaj = 0x7f080014;

    public static int CheckboxRocznicePokazuj = 0x7f080015;

    public static int CheckboxRocznicePrzypominaj = 0x7f080016;

    public static int CheckboxSoboty = 0x7f080017;

    public static int CheckboxSoboty2 = 0x7f080018;

    public static int CheckboxSwietoPokazuj = 0x7f080019;

    public static int CheckboxSwietoPrzypominaj = 0x7f08001a;

    public static int CheckboxUrodzinyPokazuj = 0x7f08001b;

    public static int CheckboxUrodzinyPrzypominaj = 0x7f08001c;

    public static int CheckboxWaznyDzienPokazuj = 0x7f08001d;

    public static int CheckboxWaznyDzienPrzypominaj = 0x7f08001e;

    public static int Label = 0x7f080020;

    public static int LabelData = 0x7f080021;

    public static int LabelDataWynik = 0x7f080022;

    public static int LabelDniPowszednie = 0x7f080023;

    public static int LabelDniPowszednie2 = 0x7f080024;

    public static int LabelDniWynik = 0x7f080025;

    public static int LabelDzienTygodnia = 0x7f080026;

    public static int LabelImieniny = 0x7f080027;

    public static int LabelImieniny2 = 0x7f080028;

    public static int LabelMail = 0x7f080029;

    public static int LabelNiedziele = 0x7f08002a;

    public static int LabelNiedziele2 = 0x7f08002b;

    public static int LabelSoboty = 0x7f08002c;

    public static int LabelSoboty2 = 0x7f08002d;

    public static int LabelStat = 0x7f08002e;

    public static int LabelStrona = 0x7f08002f;

    public static int LabelZodiak = 0x7f080030;

    public static int autoSpinner = 0x7f080085;

    public static int bottomNavigationView = 0x7f08008f;

    public static int btnAnuluj = 0x7f080094;

    public static int btnCalendar = 0x7f080095;

    public static int btnCalendarData = 0x7f080096;

    public static int btnCalendarDo = 0x7f080097;

    public static int btnCalendarOd = 0x7f080098;

    public static int btnDodaj = 0x7f080099;

    public static int btnDodajOpis = 0x7f08009a;

    public static int btnDown = 0x7f08009b;

    public static int btnKasujOpisy = 0x7f08009c;

    public static int btnKasujWszystko = 0x7f08009d;

    public static int btnOpisy = 0x7f08009e;

    public static int btnResetuj = 0x7f08009f;

    public static int btnSzukajImie = 0x7f0800a0;

    public static int btnTest = 0x7f0800a1;

    public static int btnUp = 0x7f0800a2;

    public static int btnUstawDzisiaj = 0x7f0800a3;

    public static int btnUstawGodziny = 0x7f0800a4;

    public static int btnUsunOpis = 0x7f0800a5;

    public static int btnZatwierdz = 0x7f0800a6;

    public static int buttonEksport = 0x7f0800a7;

    public static int buttonFiltrDaty = 0x7f0800a8;

    public static int buttonFiltrZakresDat = 0x7f0800a9;

    public static int buttonImport = 0x7f0800aa;

    public static int buttonObliczDodajDni = 0x7f0800ab;

    public static int buttonObliczRoznice = 0x7f0800ac;

    public static int buttonRow = 0x7f0800ae;

    public static int buttonSzukaj = 0x7f0800af;

    public static int buttonSzukajAnuluj = 0x7f0800b0;

    public static int checkboxHour = 0x7f0800be;

    public static int dropdownText = 0x7f0800f6;

    public static int editTextData = 0x7f0800fd;

    public static int editTextDataWprowadzenia = 0x7f0800fe;

    public static int editTextDate = 0x7f0800ff;

    public static int editTextDo = 0x7f080100;

    public static int editTextDodajDni = 0x7f080101;

    public static int editTextGodzina = 0x7f080102;

    public static int editTextGodziny = 0x7f080103;

    public static int editTextImie = 0x7f080104;

    public static int editTextNajblizsze = 0x7f080105;

    public static int editTextNajblizszeZa = 0x7f080106;

    public static int editTextOd = 0x7f080107;

    public static int editTextOpis = 0x7f080108;

    public static int editTextRodzaj = 0x7f080109;

    public static int editTextRok = 0x7f08010a;

    public static int editTextSzukaj = 0x7f08010b;

    public static int editValue = 0x7f08010c;

    public static int imageView = 0x7f080142;

    public static int layoutAutoSpinner = 0x7f080151;

    public static int listViewMemoDaty = 0x7f080159;

    public static int memoText = 0x7f080175;

    public static int menu_delete = 0x7f080176;

    public static int menu_dodaj = 0x7f080177;

    public static int menu_edit = 0x7f080178;

    public static int menu_pokaz = 0x7f080179;

    public static int myButtonNastepny = 0x7f08019c;

    public static int myButtonPoprzedni = 0x7f08019d;

    public static int navigation_calendar = 0x7f0801a4;

    public static int navigation_dodaj = 0x7f0801a5;

    public static int navigation_lista = 0x7f0801a7;

    public static int navigation_more = 0x7f0801a8;

    public static int navigation_settings = 0x7f0801a9;

    public static int nestedScrollView = 0x7f0801aa;

    public static int option1 = 0x7f0801c7;

    public static int option2 = 0x7f0801c8;

    public static int option3 = 0x7f0801c9;

    public static int option4 = 0x7f0801ca;

    public static int radioGroup = 0x7f0801e1;

    public static int radioOption1 = 0x7f0801e2;

    public static int radioOption2 = 0x7f0801e3;

    public static int radioOption3 = 0x7f0801e4;

    public static int recyclerOpisy = 0x7f0801e7;

    public static int recyclerView = 0x7f0801e8;

    public static int recyclerViewHours = 0x7f0801e9;

    public static int recyclerViewLista = 0x7f0801ea;

    public static int recyclerViewListaDluga = 0x7f0801eb;

    public static int rootLayout = 0x7f0801f2;

    public static int scrollView = 0x7f0801fd;

    public static int settings2Group = 0x7f08020c;

    public static int settings3Group = 0x7f08020d;

    public static int settings4Group = 0x7f08020e;

    public static int settingsGroup = 0x7f08020f;

    public static int spinnerDaty = 0x7f080221;

    public static int spinnerDzien = 0x7f080222;

    public static int spinnerFiltrDzien = 0x7f080223;

    public static int spinnerFiltrMiesiac = 0x7f080224;

    public static int spinnerFiltrRodzaj = 0x7f080225;

    public static int spinnerFiltrSortujPo = 0x7f080226;

    public static int spinnerMiesiac = 0x7f080227;

    public static int spinnerOperacja = 0x7f080228;

    public static int spinnerPrzypominaj = 0x7f080229;

    public static int spinnerRodzaj = 0x7f08022a;

    public static int spinnerText = 0x7f08022b;

    public static int spinner_bg = 0x7f08022c;

    public static int text = 0x7f080250;

    public static int text1 = 0x7f080251;

    public static int textCell = 0x7f080253;

    public static int textData = 0x7f080254;

    public static int textDataWprowadzenia = 0x7f080255;

    public static int textDo = 0x7f080256;

    public static int textDodajDni = 0x7f080257;

    public static int textDzien = 0x7f080258;

    public static int textEmail = 0x7f080259;

    public static int textEmail2 = 0x7f08025a;

    public static int textGodzina = 0x7f08025c;

    public static int textGodziny = 0x7f08025d;

    public static int textImie = 0x7f08025e;

    public static int textImieniny = 0x7f08025f;

    public static int textItem = 0x7f080260;

    public static int textKalkulator = 0x7f080261;

    public static int textLink = 0x7f080262;

    public static int textMiesiac = 0x7f080263;

    public static int textNajblizsze = 0x7f080264;

    public static int textNajblizszeZa = 0x7f080265;

    public static int textOd = 0x7f080266;

    public static int textOperacja = 0x7f080267;

    public static int textOpis = 0x7f080268;

    public static int textOpisy = 0x7f080269;

    public static int textPrzypominaj = 0x7f08026a;

    public static int textRodzaj = 0x7f08026b;

    public static int textRok = 0x7f08026c;

    public static int textSettings = 0x7f08026d;

    public static int textSortujPo = 0x7f08026e;

    public static int textSzukaj = 0x7f080272;

    public static int textUwagi = 0x7f080274;

    public static int textZaDni = 0x7f080275;
  }

  public static final class layout {
    private layout() {}

    public static int activity_imieniny = 0x7f0b001c;

    public static int activity_kalkulator = 0x7f0b001d;

    public static int activity_kopia_zapasowa = 0x7f0b001e;

    public static int activity_lista = 0x7f0b001f;

    public static int activity_main = 0x7f0b0020;

    public static int activity_o_programie = 0x7f0b0021;

    public static int activity_opisy = 0x7f0b0022;

    public static int activity_settings = 0x7f0b0023;

    public static int bottom_sheet_more = 0x7f0b0024;

    public static int custom_dialog = 0x7f0b0025;

    public static int custom_dialog_filtr_daty = 0x7f0b0026;

    public static int custom_dialog_godziny = 0x7f0b0027;

    public static int custom_dialog_zakres_dat = 0x7f0b0028;

    public static int dodaj = 0x7f0b0038;

    public static int grid_item = 0x7f0b0039;

    public static int item_cell = 0x7f0b003c;

    public static int item_hour = 0x7f0b003d;

    public static int item_lista = 0x7f0b003e;

    public static int item_row = 0x7f0b003f;

    public static int item_spinner = 0x7f0b0040;

    public static int list_item = 0x7f0b0041;

    public static int pokaz = 0x7f0b007b;

    public static int spinner_dropdown_item_zakres_dat = 0x7f0b007f;

    public static int spinner_item = 0x7f0b0080;

    public static int spinner_item_zakres_dat = 0x7f0b0081;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0d0000;

    public static int bottom_nav_menu_bez_plus = 0x7f0d0001;

    public static int context_menu = 0x7f0d0002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher2 = 0x7f0e0001;

    public static int ic_launcher2_background = 0x7f0e0002;

    public static int ic_launcher2_foreground = 0x7f0e0003;

    public static int ic_launcher2_round = 0x7f0e0004;

    public static int ic_launcher_background = 0x7f0e0005;

    public static int ic_launcher_foreground = 0x7f0e0006;

    public static int ic_launcher_round = 0x7f0e0007;

    public static int ic_launcher_round2 = 0x7f0e0008;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001c;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f11000b;

    public static int Base_Theme_Siatka2 = 0x7f110079;

    public static int RoundedButtonWithShadow = 0x7f110149;

    public static int Theme_Siatka2 = 0x7f11027a;

    public static int Widget_Spinner_Elevated = 0x7f11046c;

    public static int Widget_TextInput_Elevated = 0x7f11046e;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;
  }
}
