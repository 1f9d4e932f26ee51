package com.cytavex.tools.security;

import java.io.Serializable;

/**
 * One file kept by CryptoManager: its name and the two random names of its encrypted copies.
 */
public class CryptedFile implements Serializable {

	private String name;
	private String randomName1;
	private String randomName2;
	private int saveCount;

	public void setName(String name) { this.name = name; }
	public String getRandomName1() { return randomName1; }
	public void setRandomName1(String randomName1) { this.randomName1 = randomName1; }
	public String getRandomName2() { return randomName2; }
	public void setRandomName2(String randomName2) { this.randomName2 = randomName2; }
	public int getSaveCount() { return saveCount; }
	public void setSaveCount(int saveCount) { this.saveCount = saveCount; }
}
