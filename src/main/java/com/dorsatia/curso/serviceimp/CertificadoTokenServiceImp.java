/*
 * Spring service that answers certificate-token questions by delegating to
 * CertificadoTokenRepository, its only dependency, injected through the Lombok-generated
 * constructor. Only validateCertificadoToken adds logic: it sorts a token into "invalid",
 * "expired" or "valid" by comparing its stored expiry with the current time. Every other method
 * passes its arguments unchanged to the repository method of the same name and returns that
 * result.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.CertificadoTokenEntity;
import com.dorsatia.curso.Repository.CertificadoTokenRepository;
import com.dorsatia.curso.service.CertificadoTokenService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class CertificadoTokenServiceImp implements CertificadoTokenService{
	
	private final CertificadoTokenRepository certificadotokenrepo;
	
	
	@Override
	public String validateCertificadoToken(String theToken) {
		Optional<CertificadoTokenEntity> certificadoToken = certificadotokenrepo.findByTokencertoken(theToken);
        // A token with no matching row returns "invalid" before any date is read.
        if (certificadoToken.isEmpty()) {
            return "invalid";
        }

        Calendar calendar = Calendar.getInstance();
        // The difference is in milliseconds, and zero or less counts as expired. An expiry 1000 ms
        // ahead gives 1000, so the token is valid; an expiry equal to the current millisecond
        // gives 0, so it is expired.
        if ((certificadoToken.get().getExtimecertoken().getTime() - calendar.getTime().getTime()) <= 0) {
            return "expired";
        }

        return "valid";
	}


	@Override
	public Map<String, String> getalumno(String token) {
		return certificadotokenrepo.getalumno(token);
	}


	@Override
	public void actualizartoken(String idcerttok,String token, Date fec, String url) {
		certificadotokenrepo.actualizartoken(idcerttok, token, fec,url);
	}


	@Override
	public void actualziarcertificado(String idcert) {
		certificadotokenrepo.actualziarcertificado(idcert);
	}


	@Override
	public List<Map<String, String>> regcertfisico(String dni, String cel, String ape, String nom, String des,
			String dis,String token) {
		return certificadotokenrepo.regcertfisico(dni, cel, ape, nom, des, dis,token);
	}


	@Override
	public Map<String, String> verificacondi(String token) {
		return certificadotokenrepo.verificacondi(token);
	}


	@Override
	public Map<String, String> getencargado(String token) {
		return certificadotokenrepo.getencargado(token);
	}


	@Override
	public Map<String, String> getdistrito(String token) {
		return certificadotokenrepo.getdistrito(token);
	}

	
}
