/*
 * Shared base for the upgraders: keeps the workspace root, which defaults to the current
 * directory, and provides incSuffix, which the subclasses call to compute the next version string.
 */
package Ext.Version;

import Util.NameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class UpgraderAbstract implements Upgrader {
	private String _rootDir = ".";
	
	public UpgraderAbstract() {
	}
	
	public File getWorkspaceProjectDir() {
		return new File(_rootDir);
	}
	
	public void setWorkspaceProjectDir(String rootDir) {
		_rootDir = rootDir;
	}
	
	/**
	 * Resolved against the process working directory, not against the workspace root set above.
	 */
	public File getRepository() {
		return new File(".git");
	}
	
	/**
	 * Accepts every name and reports no existing object for any name.
	 */
	protected static NameGenerator __versionGenerator = new NameGenerator(){
		@Override
		public boolean isCorrect(String name) { 
			return true;
		}

		@Override
		public Object findByName(String newName) {
			return null;
		}
	};
	
	public static String incSuffix(String defaultVersion) {
		int[] nums = toInts(defaultVersion);
		if (nums==null || nums.length!=4) {
			List<String> forbidden = new ArrayList<String>();
			forbidden.add(defaultVersion);
			return __versionGenerator.getNewName(defaultVersion, forbidden);
		} else {
			boolean inc = false;
			for(int i=3; i>0; i--) {
				int last = nums[i];
				if (last > 0) {
					nums[i]+=1;
					inc = true;
					break;
				}
			}
			if(!inc) {
				nums[1]+=1;
			}
			
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<nums.length; i++) {
				sb.append(nums[i]);
				if (i+1<nums.length) {
					sb.append(".");
				}
			}
			
			return sb.toString();
		}
	}

	/**
	 * Returns null when any dot-separated part is not an integer, which sends incSuffix down the
	 * generator path.
	 */
	private final static int[] toInts(String version) {
		String[] numbers = version.split("\\.");
		int[] nums = new int[numbers.length];
		try {
			for(int i=0; i<numbers.length; i++) {
				nums[i] = Integer.parseInt(numbers[i]);
			}
			return nums;
		}catch (Exception e) {
		}
		return null;
	}

}
