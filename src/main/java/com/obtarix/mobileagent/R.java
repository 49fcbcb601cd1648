package com.obtarix.mobileagent;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int appicon=0x7f020000;
		public static final int background=0x7f020001;
		public static final int btn_check_buttonless_on_64=0x7f020002;
		public static final int btn_more_64=0x7f020003;
		public static final int button_feedback_609af8f539=0x7f020004;
		public static final int button_report_b73a47317b=0x7f020005;
		public static final int button_setting_266f701550=0x7f020006;
		public static final int button_topup_9ca0c80fa5=0x7f020007;
		public static final int button_transfer_8ea107fcf2=0x7f020008;
		public static final int disclosure_64=0x7f020009;
	}
	public static final class id {
		public static final int titanium_ui_list_header_or_footer_title=0x7f060000;
		public static final int titanium_ui_list_item_content=0x7f060001;
		public static final int titanium_ui_list_item_accessoryType=0x7f060002;
	}
	public static final class layout {
		public static final int titanium_tabgroup=0x7f030000;
		public static final int titanium_ui_list_header_or_footer=0x7f030001;
		public static final int titanium_ui_list_item=0x7f030002;
	}
	public static final class string {
		public static final int app_name=0x7f040000;
		public static final int cancel=0x7f040003;
		public static final int ok=0x7f040002;
		public static final int welcome=0x7f040001;
		public static final int submit=0x7f040004;
		public static final int save=0x7f040005;
		public static final int back=0x7f040006;
		public static final int signin=0x7f040007;
		public static final int signout=0x7f040008;
		public static final int form_field_id_required=0x7f040009;
		public static final int form_fields_required=0x7f04000a;
		public static final int err_print_failed=0x7f04000b;
		public static final int err_bluetooth_inactive=0x7f04000c;
		public static final int err_session_expired=0x7f04000d;
		public static final int err_connection_error=0x7f04000e;
		public static final int err_connection_failure=0x7f04000f;
		public static final int err_connection_unavailable=0x7f040010;
		public static final int err_connection_timeout_payment=0x7f040011;
		public static final int please_select_your_action=0x7f040012;
		public static final int retry_transaction=0x7f040013;
		public static final int cancel_transaction=0x7f040014;
		public static final int print_transaction=0x7f040015;
	}
	public static final class style {
		public static final int Theme_Titanium=0x7f050000;
	}
}
