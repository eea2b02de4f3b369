package com.calrivo.checkCapture.energyCapital;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070001;
        public static final int blackbuttonfocus=0x7f070003;
        public static final int buttonfocus=0x7f070002;
        public static final int green=0x7f070007;
        public static final int lightgrey=0x7f070006;
        public static final int translucent_red=0x7f070004;
        public static final int transparent=0x7f070005;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int background=0x7f020001;
        public static final int bottom=0x7f020002;
        public static final int btn_background=0x7f020003;
        public static final int btn_check_on=0x7f020004;
        public static final int btn_header=0x7f020005;
        public static final int btn_header_vert=0x7f020006;
        public static final int buttonselector=0x7f020007;
        public static final int camera=0x7f020008;
        public static final int cbackground=0x7f020009;
        public static final int dollar=0x7f02000a;
        public static final int handshake=0x7f02000b;
        public static final int headerbuttonselector=0x7f02000c;
        public static final int headerbuttonselectorvert=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int listborder=0x7f02000f;
        public static final int lselector=0x7f020010;
        public static final int roundedborder=0x7f020011;
        public static final int signature=0x7f020012;
        public static final int splash=0x7f020013;
        public static final int splashland=0x7f020014;
        public static final int tickmark=0x7f020015;
        public static final int top=0x7f020016;
    }
    public static final class id {
        public static final int SplashImageView=0x7f09004d;
        public static final int TableConfirmation=0x7f090020;
        public static final int TheSplashLayout=0x7f09004c;
        public static final int aboutButton=0x7f090005;
        public static final int aboutWebView=0x7f090000;
        public static final int agreementButtonsLayout=0x7f09004f;
        public static final int agreementWebView=0x7f09004e;
        public static final int buttonAbout=0x7f090029;
        public static final int buttonAccept=0x7f090051;
        public static final int buttonAccounts=0x7f090031;
        public static final int buttonBack=0x7f09003b;
        public static final int buttonCancel=0x7f090010;
        public static final int buttonChangePassword=0x7f09000f;
        public static final int buttonClick=0x7f090016;
        public static final int buttonClose=0x7f090001;
        public static final int buttonDeposit=0x7f090012;
        public static final int buttonEnterAmount=0x7f090037;
        public static final int buttonFrame=0x7f090015;
        public static final int buttonFront=0x7f090039;
        public static final int buttonLogin=0x7f090048;
        public static final int buttonLogout=0x7f09001c;
        public static final int buttonOK=0x7f09001d;
        public static final int buttonReject=0x7f090050;
        public static final int centerFiller=0x7f09003e;
        public static final int checkCaptureLayout=0x7f090013;
        public static final int copyright=0x7f090011;
        public static final int doneBtn=0x7f09002f;
        public static final int enlargeCheckView=0x7f09002b;
        public static final int goDown=0x7f09003d;
        public static final int handshake=0x7f09001e;
        public static final int imageBack=0x7f09003c;
        public static final int imageFront=0x7f09003a;
        public static final int imageTick1=0x7f090022;
        public static final int imageTick2=0x7f090024;
        public static final int imageView1=0x7f090017;
        public static final int imgBottom=0x7f090049;
        public static final int labelBackImage=0x7f090028;
        public static final int labelChangePassword=0x7f090047;
        public static final int labelCheckAmount=0x7f090038;
        public static final int labelConfirmPassword=0x7f09000d;
        public static final int labelConfirmationNo=0x7f090023;
        public static final int labelDepositAmount=0x7f090021;
        public static final int labelDisplayAccount=0x7f090036;
        public static final int labelDisplayText1=0x7f090018;
        public static final int labelDisplayText2=0x7f090019;
        public static final int labelFrontImage=0x7f090027;
        public static final int labelImage=0x7f090025;
        public static final int labelInputAmount=0x7f09002c;
        public static final int labelMakeADeposit=0x7f090032;
        public static final int labelNewPassword=0x7f09000b;
        public static final int labelOldPassword=0x7f090009;
        public static final int labelPassword=0x7f090044;
        public static final int labelSelectAccount=0x7f09004a;
        public static final int labelSelectedAccount=0x7f090035;
        public static final int labelTransmission=0x7f09001f;
        public static final int labelUserId=0x7f090007;
        public static final int labelUserName=0x7f090042;
        public static final int listLIne2=0x7f090040;
        public static final int listLine1=0x7f09003f;
        public static final int listSelectAccount=0x7f09004b;
        public static final int overlay_back=0x7f09001a;
        public static final int overlay_front=0x7f09001b;
        public static final int parent=0x7f090030;
        public static final int parentenlargecheckimage=0x7f09002a;
        public static final int screenChangePassword=0x7f090002;
        public static final int screenLogin=0x7f090041;
        public static final int screenSelectAccount=0x7f090033;
        public static final int scroller=0x7f090004;
        public static final int surface_camera=0x7f090014;
        public static final int tableHome=0x7f090034;
        public static final int tableImage=0x7f090026;
        public static final int tableLogin=0x7f090006;
        public static final int tablekyepad=0x7f09002e;
        public static final int textConfirmPassword=0x7f09000e;
        public static final int textInputAmount=0x7f09002d;
        public static final int textNewPassword=0x7f09000c;
        public static final int textOldPassword=0x7f09000a;
        public static final int textUserID=0x7f090008;
        public static final int textboxPassword=0x7f090045;
        public static final int textboxUserName=0x7f090043;
        public static final int titleBar=0x7f090003;
        public static final int togglebutton=0x7f090046;
    }
    public static final class integer {
        public static final int CONNECTION_TIMEOUT=0x7f060004;
        public static final int SOCKET_TIMEOUT=0x7f060005;
        public static final int compressionRatio=0x7f060000;
        public static final int imageHeight=0x7f060002;
        public static final int imageWidth=0x7f060001;
        public static final int timeout=0x7f060003;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int changepassword=0x7f030001;
        public static final int checkcapture=0x7f030002;
        public static final int depositconfirm=0x7f030003;
        public static final int enlargecheckimage=0x7f030004;
        public static final int enteramount=0x7f030005;
        public static final int home=0x7f030006;
        public static final int list_text=0x7f030007;
        public static final int login=0x7f030008;
        public static final int selectaccount=0x7f030009;
        public static final int splash=0x7f03000a;
        public static final int useragreement=0x7f03000b;
    }
    public static final class raw {
        public static final int vsoftkeystore=0x7f040000;
    }
    public static final class string {
        public static final int ACKNOWLEDGEMENT_SOAP_ACTION=0x7f050023;
        public static final int CHANGE_PASSWORD=0x7f050026;
        public static final int ConfirmationScreenTitle=0x7f05001f;
        public static final int LOGIN=0x7f050024;
        public static final int LOGOUT=0x7f050027;
        public static final int PROCESS_SOAP_ACTION=0x7f050022;
        public static final int SET_USER_ACCEPTANCE=0x7f050025;
        public static final int START_TRANSACTION_SOAP_ACTION=0x7f050021;
        public static final int SUBMIT=0x7f050020;
        public static final int app_name=0x7f050000;
        public static final int cameraLine1=0x7f05000c;
        public static final int cameraLine2=0x7f05000d;
        public static final int cancelTransaction=0x7f050007;
        public static final int changepasswordprompt=0x7f05001e;
        public static final int copyright=0x7f050001;
        public static final int currupt_image_msg=0x7f05000b;
        public static final int inProgressMessage=0x7f050015;
        public static final int logOutMessage=0x7f050016;
        public static final int logout=0x7f050006;
        public static final int low_memory_msg=0x7f05000a;
        public static final int msg_title=0x7f050003;
        public static final int no=0x7f050005;
        public static final int ok=0x7f050009;
        public static final int passwordChanged=0x7f05001d;
        public static final int passwordMismatch=0x7f05001c;
        public static final int quit=0x7f050008;
        public static final int quitMessage=0x7f050017;
        public static final int sEA_InputAmount=0x7f050002;
        public static final int serverMessage=0x7f050012;
        public static final int startTranMessage=0x7f050013;
        public static final int submitCheckMessage=0x7f050014;
        public static final int twoDigits=0x7f050011;
        public static final int validAmount=0x7f05000e;
        public static final int validBackImage=0x7f050010;
        public static final int validFrontImage=0x7f05000f;
        public static final int validNewPassword=0x7f05001b;
        public static final int validOldPassword=0x7f05001a;
        public static final int validPassword=0x7f050018;
        public static final int validUserName=0x7f050019;
        public static final int yes=0x7f050004;
    }
    public static final class style {
        public static final int ListLine1=0x7f080002;
        public static final int TitleBar=0x7f080000;
        public static final int TitleBarText=0x7f080001;
        public static final int aboutButton=0x7f080003;
        public static final int copyright=0x7f080004;
        public static final int logoutButton=0x7f080005;
        public static final int oprationButton=0x7f080006;
    }
}
