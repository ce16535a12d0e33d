package com.example.core_common;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static int ic_launcher = 2131165328;
		
		private drawable() {
		}
		
	}

	public static final class string {
		/**
		 * The resource identifier
		 */
		public static int app_name = 2131623966;

		private string() {
		}
		 
	}
	
	public static final class style{
		public static int AppBaseTheme = 2131689477;
		public static int AppTheme = 2131689478;
		
		private style(){
			
		}
		
		
	}
	
}
