/*
 * Holds a user name with a plain and an encrypted password, compared by value over all three
 * fields.
 */
package com.selnenia.pvcf;

public class UserAuthData
{
   private String userName;
   private String password;
   private String passwordEncrypted;

   // Class Default constructor.
   public UserAuthData(){}
   
   // Class Copy constructor.
   public UserAuthData(UserAuthData data){
	   // Copies the three String references from data, which must not be null.
	   this.setUserName(data.getUserName());
	   this.setPassword(data.getPassword());
	   this.setPasswordEncripted(data.getPasswordEncripted());
   }
   
   public String getUserName()
   {
       return userName;
   }

   public void setUserName(String userName)
   {
       this.userName = userName;
   }

   public String getPassword()
   {
       return password;
   }

   public void setPassword(String password)
   {
       this.password = password;
   }

   public String getPasswordEncripted()
   {
       return passwordEncrypted;
   }

   public void setPasswordEncripted(String passwordEncripted)
   {
       this.passwordEncrypted = passwordEncripted;
   }

   @Override
   public String toString()
   {
      // The plain password is left out; only the name and the encrypted form are printed.
      return String.format( "UserAuthData: userName:%s; passwordEncripted:%s",
                            this.getUserName(), this.getPasswordEncripted());
   }

@Override
public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Hash and equals both cover all three fields and treat two nulls as equal, so equal objects
	// always hash alike.
	result = prime * result
			+ ((password == null) ? 0 : password.hashCode());
	result = prime
			* result
			+ ((passwordEncrypted == null) ? 0 : passwordEncrypted.hashCode());
	result = prime * result
			+ ((userName == null) ? 0 : userName.hashCode());
	return result;
}

@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	// Exact class comparison: a subclass instance never equals a plain UserAuthData.
	if (getClass() != obj.getClass())
		return false;
	UserAuthData other = (UserAuthData) obj;
	if (password == null) {
		if (other.password != null)
			return false;
	} else if (!password.equals(other.password))
		return false;
	if (passwordEncrypted == null) {
		if (other.passwordEncrypted != null)
			return false;
	} else if (!passwordEncrypted.equals(other.passwordEncrypted))
		return false;
	if (userName == null) {
		if (other.userName != null)
			return false;
	} else if (!userName.equals(other.userName))
		return false;
	return true;
}
}
