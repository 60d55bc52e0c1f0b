package br.com.minonia.preprocessador.impl;

import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.Layout;
import br.com.minonia.preprocessador.entities.LayoutInformacao;
import br.com.minonia.preprocessador.entities.LayoutTipoRegistro;
import br.com.minonia.preprocessador.entities.TipoRegistroEnum;
import br.com.minonia.preprocessador.entities.TipoSeparadorEnum;
import br.com.minonia.preprocessador.entities.externas.OrigemArquivo;
import br.com.minonia.preprocessador.entities.externas.OrigemArquivoPath;
import br.com.minonia.preprocessador.enumeration.TipoCampoEnum;
import br.com.minonia.preprocessador.util.exception.LayoutException;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The layouts of one origin, read from the database. A file's layout is chosen by its first line
 * (carregaLayout) and its fields are then looked up by record type and field kind.
 */
public class GerenciadorLayouts {

	private OrigemArquivo origemArquivo;

	private List<OrigemArquivoPath> paths;

	private List<Layout> layouts;

	private Layout layoutAtual;

	private String[] splitLinha;

	@SuppressWarnings("unchecked")
	public GerenciadorLayouts(String codigoOrigemArq) throws MetaException {
		List<OrigemArquivo> origens = GerenciadorConexao.getEntityManager()
				.createQuery(" from OrigemArquivo o where o.codigo = :codigo ")
				.setParameter("codigo", codigoOrigemArq).getResultList();
		if (origens.isEmpty()) {
			throw new MetaException(null, "Origem de arquivo não cadastrada: " + codigoOrigemArq);
		}
		origemArquivo = origens.get(0);
		paths = GerenciadorConexao.getEntityManager()
				.createQuery(" from OrigemArquivoPath p where p.origemArquivo = :origem order by p.id ")
				.setParameter("origem", origemArquivo).getResultList();
		layouts = GerenciadorConexao.getEntityManager()
				.createQuery(" from Layout l where l.origemArquivoArq.origemArquivo = :origem order by l.id ")
				.setParameter("origem", origemArquivo).getResultList();
	}

	/**
	 * Picks the layout whose file identifier the line holds; an origin with a single layout and no
	 * identifier takes that one.
	 */
	public void carregaLayout(String linha) throws LayoutException {
		for (Layout layout : layouts) {
			if (layout.getIdentificadorArquivo() == null ? layouts.size() == 1
					: linha.contains(layout.getIdentificadorArquivo())) {
				layoutAtual = layout;
				return;
			}
		}
		throw new LayoutException(null, "Nenhum layout da origem " + origemArquivo.getCodigo() + " para a linha: " + linha);
	}

	public LayoutInformacao layoutInformacao(TipoRegistroEnum tipoRegistro, TipoCampoEnum tipoCampo) throws LayoutException {
		return layoutInformacao(tipoRegistro, tipoCampo, null, null);
	}

	/**
	 * The field of that kind in the current layout. With a record type, in that one; with a line,
	 * in the record type whose TIPO_REGISTRO fixed value the line carries (LayoutException when
	 * none does); with neither, in the first record type of kind tipoRegistro that has it. Null
	 * when the layout does not define it.
	 */
	public LayoutInformacao layoutInformacao(TipoRegistroEnum tipoRegistro, TipoCampoEnum tipoCampo, String linha,
			LayoutTipoRegistro layoutTipoRegistro) throws LayoutException {
		if (layoutAtual == null) {
			throw new LayoutException(null, "Nenhum layout carregado");
		}
		if (layoutTipoRegistro != null) {
			return campo(layoutTipoRegistro, tipoCampo);
		}
		for (LayoutTipoRegistro tipo : layoutAtual.getTiposRegistro()) {
			if (linha != null) {
				LayoutInformacao campoTipo = campo(tipo, TipoCampoEnum.TIPO_REGISTRO);
				if (campoTipo != null && campoTipo.getValorFixo() != null && campoTipo.getValorFixo().equals(valor(linha, campoTipo))) {
					return campo(tipo, tipoCampo);
				}
			} else if (tipoRegistro.getChave().equals(tipo.getTipoRegistro())) {
				LayoutInformacao campo = campo(tipo, tipoCampo);
				if (campo != null) {
					return campo;
				}
			}
		}
		if (linha != null) {
			throw new LayoutException(null, "Nenhum tipo de registro do layout para a linha: " + linha);
		}
		return null;
	}

	private LayoutInformacao campo(LayoutTipoRegistro tipo, TipoCampoEnum tipoCampo) {
		for (LayoutInformacao informacao : tipo.getInformacoes()) {
			if (tipoCampo.name().equals(informacao.getTipoCampo())) {
				return informacao;
			}
		}
		return null;
	}

	/**
	 * The field's value in the line, trimmed and without quotes; null when the line is too short.
	 */
	private String valor(String linha, LayoutInformacao campo) {
		if (TipoSeparadorEnum.POSICIONAL.getNome().equalsIgnoreCase(layoutAtual.getTipoSeparador())) {
			return linha.length() < campo.getPosFim() ? null : linha.substring(campo.getPosIni() - 1, campo.getPosFim()).trim();
		}
		if (splitLinha == null) {
			splitLinha = linha.split(Pattern.quote(layoutAtual.getSeparador()));
		}
		return splitLinha.length < campo.getPosicao() ? null : splitLinha[campo.getPosicao() - 1].trim().replaceAll("\"", "");
	}

	public Layout layoutAtual() {
		return layoutAtual;
	}

	public void limpaLayoutAtual() {
		layoutAtual = null;
	}

	/**
	 * The file identifier of the current layout (Banrisul: "BJRVCMB" and the others of
	 * ArquivosBanriEnum).
	 */
	public String getIdArquivoAtual() {
		return layoutAtual.getIdentificadorArquivo();
	}

	public void setSplitLinha(String[] splitLinha) {
		this.splitLinha = splitLinha;
	}

	public List<OrigemArquivoPath> getPaths() {
		return paths;
	}

	public Integer getIdAdquirente() {
		return origemArquivo.getAdquirente().getId();
	}

	public String getNomeAdquirente() {
		return origemArquivo.getAdquirente().getNome();
	}

	public Integer getIdOrigemArquivo() {
		return origemArquivo.getId();
	}
}
